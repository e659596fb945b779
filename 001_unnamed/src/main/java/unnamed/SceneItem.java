package unnamed;

/** Anything that can be shown and picked in the scene tree or a view. */
public interface SceneItem {
	String getName();
}
