package unnamed;

import geometry.ClipPlane;
import geometry.Vector3;

/**
 * A clipping plane as a clip of the selection: the point it passes through and the direction it
 * faces (its normal); it keeps the side the direction points to.
 */
public class Clip {

	private final ClipPlane point;
	private final Vector3 direction;

	public Clip(ClipPlane point, Vector3 direction) {
		// Holds new objects built from the arguments, not the caller's own instances.
		this.point = new ClipPlane(point);
		this.direction = new Vector3(direction);
	}
}
