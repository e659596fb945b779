package unnamed;

/** Something in the scene that the user can act on: a node or a document of the scene tree. */
public interface Actor extends SceneItem {

	/** The kind of item this is (shown in the type column of item tables). */
	default ActorType getType() {
		return new ActorType(getClass());
	}

	/** The item's value in the column, null when it has none. */
	Object getValue(Action2 column);
}
