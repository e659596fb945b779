package unnamed;

import geometry.Transform;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;

/**
 * The frame a view is set up in: its origin and three orthonormal axes, x to the right, y up
 * and z against the direction of view. A new frame stands at the origin looking down -z.
 */
public class Frame2 {

	private final Vec3 origin = new Vec3();
	private final Vector3 xAxis = new Vector3(1.0, 0.0, 0.0);
	private final Vector3 yAxis = new Vector3(0.0, 1.0, 0.0);
	private final Vector3 zAxis = new Vector3(0.0, 0.0, 1.0);

	/**
	 * Sets the axes from the x axis and the direction of view (both need not be unit length
	 * nor exactly square to each other); {@code flipX} and {@code flipY} mirror the x and the
	 * up axis.
	 */
	public void set(Vector3 right, Vector3 viewDirection, boolean flipX, boolean flipY) {
		// The z axis points against the view, so it is the view direction negated and made unit
		// length.
		zAxis.set(viewDirection);
		zAxis.negate();
		zAxis.normalize();
		// The order matters: y = z x right is square to both even when right is not square to the
		// view, and x is then rebuilt from y and z so all three are orthonormal. right must not
		// lie along the view direction, or y has no length.
		yAxis.cross(zAxis, right);
		yAxis.normalize();
		xAxis.cross(yAxis, zAxis);
		// The mirroring comes after the cross products so that it does not feed into the other
		// axes.
		if (flipX) {
			xAxis.negate();
		}
		if (flipY) {
			yAxis.negate();
		}
	}

	/**
	 * This returns the origin itself, so changing it moves the frame.
	 */
	public Vec3 getOrigin() {
		return origin;
	}

	/**
	 * This returns a copy, so the axes cannot be changed through it.
	 */
	public Vector3 getZAxis() {
		return new Vector3(zAxis);
	}

	public Vector32 getUpVector() {
		return new Vector32(yAxis);
	}

	public Vector32 getViewDirection() {
		Vector32 view = new Vector32(zAxis);
		view.negate();
		return view;
	}

	/** The transform from the frame to the world: the axes as columns, the origin as translation. */
	public Transform toTransform() {
		Transform transform = new Transform();
		transform.setIdentity();
		transform.setColumn(0, xAxis.x, xAxis.y, xAxis.z, 0.0);
		transform.setColumn(1, yAxis.x, yAxis.y, yAxis.z, 0.0);
		transform.setColumn(2, zAxis.x, zAxis.y, zAxis.z, 0.0);
		transform.setColumn(3, origin.x, origin.y, origin.z, 1.0);
		return transform;
	}
}
