package geometry;

/**
 * A turn of a frame, given by the directions it takes the frame's X and Y axes to (Z follows as their
 * cross product).
 */
public class Rotation {

	private final Vector32 xAxis;
	private final Vector32 yAxis;

	public Rotation(Vector32 xAxis, Vector32 yAxis) {
		// Both axes are copied in and out, so the rotation cannot be changed through them.
		this.xAxis = new Vector32(xAxis);
		this.yAxis = new Vector32(yAxis);
	}

	/** Where the frame's X axis goes. */
	public Vector32 getXAxis() {
		return new Vector32(xAxis);
	}

	/** Where the frame's Y axis goes. */
	public Vector32 getYAxis() {
		return new Vector32(yAxis);
	}
}
