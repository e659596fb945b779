package unnamed;

import geometry.Vector3;

/** What a pick at a point of a view found: the direction from the eye to it. */
public class PickHit {

	private final Vector3 direction;

	public PickHit(Vector3 direction) {
		// The direction is kept as given, not copied.
		this.direction = direction;
	}

	public Vector3 getDirection() {
		return direction;
	}
}
