package unnamed;

/**
 * A stored page: its id, its name, the draft layout it is laid out by and the row picked on it.
 */
public class Page2 {

	private final int id;
	private final String name;
	private final DraftLayout layout;
	/**
	 * This is the only mutable field; id, name and layout are fixed at construction.
	 */
	private DetailedRow current;

	public Page2(int id, String name, DraftLayout layout) {
		this.id = id;
		this.name = name;
		this.layout = layout;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The draft layout of the page, null when it has none. */
	public DraftLayout getLayout(boolean load) {
		return layout;
	}

	/** The row picked on the page, null when none is. */
	public DetailedRow getCurrent(boolean load) {
		return current;
	}

	/** Picks the row on the page; null picks none. */
	public void setCurrent(DetailedRow row, boolean notify) {
		current = row;
	}

	/** Opens an editable item: it becomes the session's active item and its content the current scene. */
	public static void activate(EditableItem item, ImportOptions options, Scene2 content) {
		// The session holds the item as active before its content becomes the current scene.
		ActiveSession.getInstance().setActiveItem(item);
		EditableItem.activate(content, options);
	}
}
