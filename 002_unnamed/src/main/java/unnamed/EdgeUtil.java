package unnamed;

import geom.Point32;
import geom.Vector3;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the outlines of polygons: their order and their normal. */
public final class EdgeUtil {

	private EdgeUtil() {
	}

	/**
	 * The outline in the other order, keeping the point at the index given first (so a closed outline
	 * starts where it started).
	 */
	public static List<Point32> reverse(List<Point32> points, int first) {
		List<Point32> result = new ArrayList<>(points.size());
		int n = points.size();
		for (int i = 0; i < n; i++) {
			// Adding n before the second % keeps the index non-negative. For example, n = 4 and
			// first = 1 give the order 1, 0, 3, 2. An empty list gives an empty result, since the
			// loop never runs.
			result.add(points.get(((first - i) % n + n) % n));
		}
		return result;
	}

	/** The unit normal of the outline by the right-hand rule of its order; null when it has none. */
	public static Vector3 normal(List<Point32> points) {
		Vector3 n = NormalEstimator.estimate(points);
		// A degenerate outline, such as collinear points, has a zero normal, and null is returned.
		if (n == null || n.lengthSquared() == 0) {
			return null;
		}
		// Normalizes the estimated vector in place.
		n.normalize();
		return n;
	}
}
