package unnamed;

import geom.Point4;

import java.util.List;

/**
 * A region the user drags over the scene to select shapes: a box; a shape is selected when the region
 * covers one of its outlines or one of its edges crosses it.
 */
public class RegionSelector {

	private final BoundingBox box;

	public RegionSelector(BoundingBox box) {
		this.box = box;
	}

	private boolean inside(Point4 p) {
		// Inclusive on every bound, so a point on a face of the box counts as inside.
		return p.x >= box.getMin().x && p.x <= box.getMax().x && p.y >= box.getMin().y && p.y <= box.getMax().y
				&& p.z >= box.getMin().z && p.z <= box.getMax().z;
	}

	/** Whether the region covers every point of the polyline (closed: back to its first point too). */
	public boolean coversPolyline(List<Point4> points, boolean closed) {
		// Null, empty or an undefined box covers nothing; closing a polyline adds no point to
		// test, so closed changes nothing.
		if (points == null || points.isEmpty() || !box.isDefined()) {
			return false;
		}
		for (Point4 p : points) {
			if (!inside(p)) {
				return false;
			}
		}
		return true;
	}

	/** Whether the segment from a to b passes through the region. */
	public boolean crossesSegment(Point4 a, Point4 b) {
		if (!box.isDefined()) {
			return false;
		}
		// Clipping by slabs: t runs 0 at a to 1 at b, and each axis narrows the range the segment
		// is inside.
		double t0 = 0, t1 = 1;
		double[] from = { a.x, a.y, a.z };
		double[] delta = { b.x - a.x, b.y - a.y, b.z - a.z };
		double[] min = { box.getMin().x, box.getMin().y, box.getMin().z };
		double[] max = { box.getMax().x, box.getMax().y, box.getMax().z };
		for (int i = 0; i < 3; i++) {
			// Parallel to this axis: either within the slab for its whole length or never inside.
			if (delta[i] == 0) {
				if (from[i] < min[i] || from[i] > max[i]) {
					return false;
				}
				continue;
			}
			double ta = (min[i] - from[i]) / delta[i];
			double tb = (max[i] - from[i]) / delta[i];
			// For example a.x 0, b.x 10 and a box from 2 to 4 give ta 0.2 and tb 0.4.
			t0 = Math.max(t0, Math.min(ta, tb));
			t1 = Math.min(t1, Math.max(ta, tb));
			if (t0 > t1) {
				return false;
			}
		}
		return true;
	}
}
