package unnamed;

/** Anything that can be shown and picked in the scene tree or a view. */
public interface SceneItem {
	String getName();

	/** The elements of the item's list, in order (an item that keeps no list has none). */
	default java.util.List<Element4> getElements() {
		return java.util.Collections.emptyList();
	}
}
