package unnamed;

import geometry.Vector3;
import geometry.Vector34;

import render.TraceMode;

/**
 * Finds the surface an entry sees in a direction: from the entry's center, as far as the entry's depth layer
 * holds in that direction ({@link EntryCloser#distanceTo}).
 */
public class SurfaceFinder {

	/**
	 * The point of the surface the entry sees in the (unit) direction, given in the coordinates of the document;
	 * null where the entry holds no depth there (no depth layer, or no depth read in that direction).
	 */
	public static Vector34 findSurface(EntryCloser entry, Vector3 direction, Document3 document, TraceMode mode) {
		double depth = entry.distanceTo(direction);
		// NaN means no depth was read; a zero or negative depth would put the point at or behind
		// the center, so both give null.
		if (Double.isNaN(depth) || depth <= 0) {
			return null;
		}
		return Geometry2.offset(entry.getCenter(), direction, depth);
	}
}
