package unnamed;

/**
 * A state of the program as its overlays hear of it (see {@link Overlay#onStateChanged}).
 */
public interface SceneState {
}
