package unnamed;

import geom.Point4;
import geom.Vector32;

import geometry.Vec3;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the line a set of points runs along ({@link PlacementExporter} steers the extension of a body's end by the
 * points found so far): the 002 form of the twin's {@code CurveSmoother.fitAxis}, as a {@link CurveData}.
 */
public class PointPicker {

	private PointPicker() {
	}

	/**
	 * The least-squares line through the points ({@link Fitter#fitLine}): a frame at their centre whose direction
	 * (normal) is the axis they spread along most, pointing from the first point towards the last. Null for fewer
	 * than two points or points that do not spread.
	 */
	public static CurveData pick(List<Point4> points) {
		List<Vec3> used = new ArrayList<>();
		for (Point4 point : points) {
			// Null points are skipped, so the fit and the first and last points below see only the
			// points actually given.
			if (point != null) {
				used.add(new Vec3((float) point.x, (float) point.y, (float) point.z));
			}
		}
		SearchState line = Fitter.fitLine(used, null);
		// Without a fit, or with zero hops, there is no axis to read from edges[hops].
		if (line == null || line.hops == 0) {
			return null;
		}
		geometry.Vector3 axis = line.edges[line.hops];
		Vector32 direction = new Vector32((float) axis.x, (float) axis.y, (float) axis.z);
		Vec3 first = used.get(0);
		Vec3 last = used.get(used.size() - 1);
		// A negative dot product with the first-to-last offset means the axis points backwards.
		// Flipping it makes the ray run from the first point towards the last.
		if (direction.x * (last.x - first.x) + direction.y * (last.y - first.y) + direction.z * (last.z - first.z) < 0) {
			direction.negate();
		}
		CurveData ray = new CurveData();
		ray.setOrigin(new Point4(line.origin.x, line.origin.y, line.origin.z));
		ray.setNormal(direction, true);
		return ray;
	}
}
