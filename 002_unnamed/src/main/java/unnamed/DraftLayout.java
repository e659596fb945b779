package unnamed;

/**
 * The draft layout of a {@link Page2}, stored under its id.
 */
public class DraftLayout {

	/**
	 * The id the layout is stored under, fixed at construction.
	 */
	private final long id;

	public DraftLayout(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}
