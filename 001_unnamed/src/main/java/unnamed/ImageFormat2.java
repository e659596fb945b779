package unnamed;

public class ImageFormat2 {

	// (Part 02, MainFrame2) A region of a document's points: the box it takes in (a highlight is clipped to it).

	private BoundingBox box;
	private Document2 document;

	/** The region of the document's points inside the box. */
	public static ImageFormat2 create(BoundingBox box, Document2 document) {
		ImageFormat2 region = new ImageFormat2();
		region.box = box;
		region.document = document;
		return region;
	}

	/** Whether the region holds anything: a set box over a document with nodes. */
	public boolean hasElements() {
		if (document == null || !BoundingBox.isValid(box)) {
			return false;
		}
		boolean[] any = new boolean[1];
		document.forEachNode(node -> any[0] = true);
		return any[0];
	}
}
