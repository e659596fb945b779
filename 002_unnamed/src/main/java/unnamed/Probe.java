package unnamed;

import geom.Point4;
import geom.Vector3;

/** A pick probe: the ray from a point along a direction, tested against what it may hit. */
public class Probe {

	private final Point4 origin;
	private final Vector3 direction;

	public Probe(Point4 origin, Vector3 direction) {
		this.origin = origin;
		this.direction = direction;
	}

	/** Whether the ray meets the box (in front of its origin). */
	public boolean intersects(BoundingBox box) {
		if (box == null || !box.isDefined()) {
			return false;
		}
		// This is a slab test. [t0, t1] is the stretch of the ray inside every slab so far, and
		// starting t0 at 0 leaves out what lies behind the origin.
		double t0 = 0, t1 = Double.POSITIVE_INFINITY;
		double[] from = { origin.x, origin.y, origin.z };
		double[] d = { direction.x, direction.y, direction.z };
		double[] min = { box.getMin().x, box.getMin().y, box.getMin().z };
		double[] max = { box.getMax().x, box.getMax().y, box.getMax().z };
		for (int i = 0; i < 3; i++) {
			// A ray parallel to a slab misses it unless its origin lies between the slab's faces.
			// This also avoids dividing by zero.
			if (d[i] == 0) {
				if (from[i] < min[i] || from[i] > max[i]) {
					return false;
				}
				continue;
			}
			double ta = (min[i] - from[i]) / d[i];
			double tb = (max[i] - from[i]) / d[i];
			t0 = Math.max(t0, Math.min(ta, tb));
			t1 = Math.min(t1, Math.max(ta, tb));
			// An empty overlap means the ray leaves one slab before it enters another.
			if (t0 > t1) {
				return false;
			}
		}
		return true;
	}
}
