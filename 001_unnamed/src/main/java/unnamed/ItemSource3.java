package unnamed;

/**
 * The rows of the main window's third table ({@code DetailTable}): a tree of rows under one root.
 */
public class ItemSource3 {

	/**
	 * Made once with the source and never replaced, so tables can keep the root.
	 */
	private final Mesh data = new Mesh();

	/** The root row of the source's rows. */
	public Mesh getData() {
		return data;
	}
}
