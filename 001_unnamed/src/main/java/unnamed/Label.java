package unnamed;

import clipping.ClipMode;

/**
 * A node standing for a region of the scene that is clipped in every view: how it clips (isolates
 * or excludes), and whether the region holds any of the points it was made over.
 */
public class Label extends Node4 {

	private final ClipMode mode;
	/**
	 * Whether the region shows is fixed when the label is made.
	 */
	private final boolean visible;

	public Label(ClipMode mode, boolean visible) {
		this.mode = mode;
		this.visible = visible;
	}

	public ClipMode getMode() {
		return mode;
	}

	/** Whether the region holds points to show. */
	public boolean isVisible() {
		return visible;
	}


	/**
	 * A clip node over the region's box (its corner points, as
	 * {@link EventDispatcher#applyHighlight} makes one), named as the region; null when the region has no box.
	 */
	public static Label a(ImageFormat2 region, boolean visible, ClipMode mode) {
		// A region without a box gets no label, so callers must handle null.
		BoundingBox box = region.getBoundary();
		if (box == null) {
			return null;
		}
		Label label = new Label(mode, visible);
		label.setName(region.getName());
		// The corners go into new points, so later changes to the box do not move the label.
		label.put("min", new org.jogamp.vecmath.Point3d(box.getMin()), false);
		label.put("max", new org.jogamp.vecmath.Point3d(box.getMax()), false);
		return label;
	}
}
