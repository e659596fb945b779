package treetable;

import unnamed.Mesh;

/**
 * The rows of the main window's second table ({@code ReportTable}): a tree of rows under one root.
 * (The build's {@code unnamed.ItemSource2} is where an item's picture lies, another thing under the
 * same name.)
 */
public class ItemSource2 {

	/**
	 * One Mesh is made with the source and kept for its life; getData hands out this same object.
	 */
	private final Mesh data = new Mesh();

	/** The root row of the source's rows. */
	public Mesh getData() {
		return data;
	}
}
