package unnamed;

import geometry.Vector3;
import geometry.Vector34;

/** Picks in an entry's panorama. */
public final class PickHelper {

	private PickHelper() {
	}

	/**
	 * The point of the entry's panorama seen in the given direction (from the entry's centre, in
	 * its own frame): the direction taken as far as the entry's depth there; null where the entry
	 * has no depth in that direction.
	 */
	public static Vector34 findHit(EntryCloser entry, Vector3 direction, CacheSizer mode) {
		// A zero direction is refused because it cannot be normalized.
		if (entry == null || direction == null || direction.lengthSquared() == 0)
			return null;
		double depth = entry.distanceTo(direction);
		// A NaN or non-positive depth means no depth in that direction.
		if (Double.isNaN(depth) || depth <= 0)
			return null;
		Vector3 unit = new Vector3(direction);
		unit.normalize();
		// Direction (0,0,2) with depth 5 gives (0,0,5).
		return new Vector34(unit.x * depth, unit.y * depth, unit.z * depth);
	}
}
