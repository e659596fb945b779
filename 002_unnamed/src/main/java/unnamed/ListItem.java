package unnamed;

/**
 * An item of the session's item list (a scene, an editable item): picked like any scene item, its
 * details shown beside the list under its name.
 */
public interface ListItem extends ItemDetail, SceneItem {

	@Override
	default String getTitle() {
		// The title shown above the details is the item's name.
		return getName();
	}

	/** Whether the other entry stands for this item (the same item by default). */
	default boolean matches(ListItem other) {
		// This defaults to equals. Override it where two different entries can stand for the same
		// item.
		return equals(other);
	}

	/** The view context (solver) the item is worked on in: the session's. */
	default CameraSolver getSolver() {
		return ActiveSession.getSolver();
	}
}
