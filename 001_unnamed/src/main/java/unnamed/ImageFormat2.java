package unnamed;

public class ImageFormat2 extends Node4 {

	// A region of a document's points: the box it takes in (a highlight is clipped to it).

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
		// A one-element array, since a lambda cannot assign a local variable; any node at all sets
		// it.
		boolean[] any = new boolean[1];
		document.forEachNode(node -> any[0] = true);
		return any[0];
	}

	// The region as a node of the program document: its box is its two corner points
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
		// New points are made from the corners, so later changes to the box's points do not reach
		// the stored properties.
		put("min", new org.jogamp.vecmath.Point3d(box.getMin()), false);
		put("max", new org.jogamp.vecmath.Point3d(box.getMax()), false);
	}

	@Override
	public Document3 getDescriptor() {
		// A region made without a program document falls back to the node's own descriptor.
		return project != null ? project : super.getDescriptor();
	}

	/** The region of the program document inside the box. */
	public static ImageFormat2 a(BoundingBox box, Document3 project) {
		ImageFormat2 region = new ImageFormat2(null, project);
		region.e(box);
		// refresh comes after e, so it sees the new "min" and "max".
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
		// Bits 0, 1 and 2 of i pick min or max for x, y and z, so each of the eight corners is
		// placed once; i = 5 (binary 101) is (maxX, minY, maxZ). The box takes in all eight placed
		// corners.
		for (int i = 0; i < 8; i++) {
			box.addPoint(frame.pointAt((i & 1) == 0 ? minX : maxX, (i & 2) == 0 ? minY : maxY, (i & 4) == 0 ? minZ : maxZ));
		}
		ImageFormat2 region = a(box, project);
		region.setName(caption, false);
		return region;
	}

	// The region as the box a sphere's solver found, and as the sphere's guide box.

	/** Whether the region has a box. */
	public boolean hasRadius() {
		return BoundingBox.isValid(box);
	}

	/** The frame of the region: unturned, at the centre of its box. */
	public Transform getTransform() {
		final Transform frame = new Transform();
		if (BoundingBox.isValid(box)) {
			// Without a valid box the frame stays at the origin.
			frame.setTranslation(new geometry.Vec3(box.getCenter()));
		}
		return frame;
	}

	/** The size of the box along x, y and z (0 without a box); scaled: times the program's unit scale. */
	public double getWidth(boolean scaled) {
		return extent(box == null ? 0 : box.getWidth(), scaled);
	}

	public double getHeight(boolean scaled) {
		return extent(box == null ? 0 : box.getHeight(), scaled);
	}

	public double getRadius(boolean scaled) {
		// The radius given is the box's depth.
		return extent(box == null ? 0 : box.getDepth(), scaled);
	}

	private double extent(double size, boolean scaled) {
		// A box that is set but not valid also gives 0. Scaled, a width of 2 with a unit scale of
		// 0.5 gives 1.
		return BoundingBox.isValid(box) ? (scaled ? size * Settings2.unitScale : size) : 0;
	}

	/**
	 * The region of the program document that a box of the width, height and depth about the frame's origin takes
	 * up, named with the caption. The material, the two switches and the detail, shading and render modes are not
	 * read by this form (a region is not drawn with them).
	 */
	public static ImageFormat2 create(Transform frame, Document3 project, double width, double height, double depth,
			String caption, Material2 material, boolean s1, boolean s2, int detail, int shading, int render) {
		// Half of each size on either side centres the box on the frame's origin: a width of 4
		// runs from -2 to 2.
		return a(frame, project, -0.5 * width, -0.5 * height, -0.5 * depth, 0.5 * width, 0.5 * height, 0.5 * depth,
				caption, 0f, s1, s2, false, false, false);
	}

	/** The region takes the box from (minX, minY, minZ) to (maxX, maxY, maxZ) in the frame (its corners placed by it). */
	public void setBounds(Transform frame, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		final BoundingBox b = new BoundingBox();
		for (int i = 0; i < 8; i++) {
			b.addPoint(frame.pointAt((i & 1) == 0 ? minX : maxX, (i & 2) == 0 ? minY : maxY, (i & 4) == 0 ? minZ : maxZ));
		}
		e(b);
		refresh();
	}
}
