package unnamed;

/**
 * A list item the user can edit: its name can be changed, and it holds a scene (its content) that
 * becomes the session's current scene when the item is activated.
 */
public interface EditableItem extends ListItem {

	/** The scene the item holds. */
	Scene2 getContent();

	void setName(String name);

	/** Whether the item was moved to the trash (the item lists leave it out). */
	boolean isInTrash();

	/** Makes the scene the session's current scene, shown with the given import options. */
	static void activate(Scene2 scene, ImportOptions options) {
		// A static helper: it sets the scene on the single session instance, not on any item.
		ActiveSession.getInstance().setScene(scene, options);
	}
}
