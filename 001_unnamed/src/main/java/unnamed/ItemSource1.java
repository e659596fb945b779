package unnamed;

/**
 * The rows of the main window's first table ({@code CatalogTable}): a tree of rows under one root.
 */
public class ItemSource1 {

	/**
	 * Made once with the source and never replaced, so tables can keep the root.
	 */
	private final Mesh data = new Mesh();

	/** The root row of the source's rows. */
	public Mesh getData() {
		return data;
	}
}
