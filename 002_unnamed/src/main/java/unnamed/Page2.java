package unnamed;

/**
 * A stored page: its id, its name and the draft layout it is laid out by.
 */
public class Page2 {

	private final int id;
	private final String name;
	private final DraftLayout layout;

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
}
