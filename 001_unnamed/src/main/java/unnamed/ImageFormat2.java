package unnamed;

public class ImageFormat2 extends Node4 {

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

	// (Part 06, StringTableCodec) The region as a node of the program document: its box is its two corner points
	// (the "min"/"max" point properties a highlight Label keeps too), so the node's box is the region's once refreshed.

	/** The program document the region belongs to; null: the one of its document. */
	private Document3 project;

	public ImageFormat2() {
	}

	/** A region of the program document, with no box yet. */
	public ImageFormat2(@Deprecated Application2 application, Document3 project) {
		this.project = project;
	}

	/** The region takes the box. */
	public void e(BoundingBox box) {
		this.box = box;
		put("min", new org.jogamp.vecmath.Point3d(box.getMin()), false);
		put("max", new org.jogamp.vecmath.Point3d(box.getMax()), false);
	}

	@Override
	public Document3 getDescriptor() {
		return project != null ? project : super.getDescriptor();
	}

	/** The region of the program document inside the box. */
	public static ImageFormat2 a(BoundingBox box, Document3 project) {
		ImageFormat2 region = new ImageFormat2(null, project);
		region.e(box);
		region.refresh();
		return region;
	}

	/**
	 * The region of the program document that the box from (minX, minY, minZ) to (maxX, maxY, maxZ) in the frame
	 * takes up (its corners placed by the frame), named with the caption. The caption's size and the five display
	 * switches are not read (no line tells what they do).
	 */
	public static ImageFormat2 a(Transform frame, Document3 project, double minX, double minY, double minZ, double maxX,
			double maxY, double maxZ, String caption, float captionSize, boolean s1, boolean s2, boolean s3, boolean s4,
			boolean s5) {
		BoundingBox box = new BoundingBox();
		for (int i = 0; i < 8; i++) {
			box.addPoint(frame.pointAt((i & 1) == 0 ? minX : maxX, (i & 2) == 0 ? minY : maxY, (i & 4) == 0 ? minZ : maxZ));
		}
		ImageFormat2 region = a(box, project);
		region.setName(caption, false);
		return region;
	}
}
