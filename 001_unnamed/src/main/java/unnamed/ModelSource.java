package unnamed;

/** Marks a window or view that shows the model and broadcasts its changes. */
public interface ModelSource {
}
