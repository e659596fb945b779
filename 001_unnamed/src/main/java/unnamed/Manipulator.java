package unnamed;

import geometry.Matrix4;
import geometry.Point3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;

/**
 * The state of a drag of a manipulator: whether it may be used, the camera it is seen through,
 * the frame it stands in, and the last drag's pick distance, hit points, offset, anchor and angle.
 */
public class Manipulator {

	public boolean enabled = true;
	public Camera camera;
	public double distance;
	public Point3 currentHit;
	public Point3 startHit;
	public Vector3 offset;
	/** The point a turn is made around; null while none. */
	public Point3 anchor;
	public double angle;

	/**
	 * Final, so the manipulator stays bound to one frame, which applyTransform changes in place.
	 */
	private final Transform transform;

	public Manipulator(Transform transform) {
		this.transform = transform;
	}

	/** The frame the manipulator stands in. */
	public Transform getTransform() {
		return transform;
	}

	/** Moves and turns the manipulator's frame by the given transform. */
	public void applyTransform(Matrix4 relative) {
		Vector34 origin = transform.getOrigin();
		// Each part is transformed and then written back through a setter, so the change reaches
		// the frame whatever the getters hand out.
		relative.transform(origin);
		transform.setOrigin(origin);
		Vector32 x = transform.getXAxis();
		Vector32 y = transform.getYAxis();
		relative.transform(x);
		relative.transform(y);
		// Both axes go back together after both are transformed.
		transform.setAxes(x, y, true, true);
	}
}
