package geometry;

/**
 * Where a camera stands and how it is turned: its position, the direction it looks in and its up
 * direction.
 */
public class Pose {

	final Vector34 position;
	final Vector3 direction;
	final Vector3 up;

	public Pose(Vector34 position, Vector3 direction, Vector3 up) {
		// Vectors are copied in here and out in the getters, so callers never share the pose's own
		// vectors.
		this.position = new Vector34(position);
		this.direction = new Vector3(direction);
		this.up = new Vector3(up);
	}

	public Vector34 getPosition() {
		return new Vector34(position);
	}

	/**
	 * Overwrites the stored position in place; direction and up have no setter.
	 */
	public void setPosition(org.jogamp.vecmath.Tuple3d p) {
		position.set(p);
	}

	public Vector3 getDirection() {
		return new Vector3(direction);
	}

	public Vector3 getUp() {
		return new Vector3(up);
	}
}
