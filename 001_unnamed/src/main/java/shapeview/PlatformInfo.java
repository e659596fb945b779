package shapeview;

import geometry.Vector3;
import geom.Point4;
import geom.Vector32;

import unnamed.AbstractShape;
import unnamed.Capturable;
import unnamed.CurveData;
import unnamed.Frame2;

/**
 * The shape viewer's frame finder: whether its canvas can be picked in, and the frame a view of a shape
 * is set up in. (The build's {@code unnamed.PlatformInfo} tells the system the program runs on, another thing.)
 */
public class PlatformInfo {

	private final Capturable canvas;

	public PlatformInfo(Capturable canvas) {
		this.canvas = canvas;
	}

	/** Whether the canvas can be picked in: it is there and shown with a size. */
	public boolean isValid() {
		// A canvas that is shown but has zero width or height is not valid.
		return canvas != null && canvas.isShowing() && canvas.getWidth() > 0 && canvas.getHeight() > 0;
	}

	/**
	 * The frame a view of the shape is set up in: at the origin of the shape's frame, the frame's x axis to
	 * the right, looking down its z axis onto the shape; null for no shape. (The viewer's mode and lock are
	 * handed in too; no line shows them change the frame.)
	 */
	public static Frame2 getFrame(AbstractShape shape, String modeName, boolean locked) {
		if (shape == null) {
			return null;
		}
		// The shape must have a reference frame.
		CurveData placement = shape.getReferenceFrame();
		Point4 origin = placement.getOrigin();
		Vector32 x = placement.getXAxis();
		Vector32 z = placement.getZAxis();
		Frame2 frame = new Frame2();
		// The origin is narrowed to float.
		frame.getOrigin().set((float) origin.x, (float) origin.y, (float) origin.z);
		// The second vector is the shape's z axis reversed.
		frame.set(new Vector3(x.x, x.y, x.z), new Vector3(-z.x, -z.y, -z.z), false, false);
		return frame;
	}
}
