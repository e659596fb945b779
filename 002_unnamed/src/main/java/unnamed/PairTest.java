package unnamed;

import geom.Point4;
import geom.Vector3;

/**
 * Whether two bodies (each an axis from its start point along its direction, with its side radius
 * and end cap) may be joined by a fillet: their axes must cross at an angle, come near each other,
 * and start at two distinct points.
 */
public class PairTest {

	private PairTest() {
	}

	/**
	 * Whether the two bodies may be joined.
	 *
	 * @param excludePerpTolerance the largest gap left between the bodies' sides where their axes pass
	 *            each other (the axes' distance less both side radii)
	 * @param excludePointTolerance start points this near are one point: such bodies are not joined
	 * @param isCollinearCoordination the sine of the angle between the axes below which they count as
	 *            parallel or collinear, and are not joined
	 */
	public static boolean canConnect(Point4 from1, Point4 from2, Vector3 dir1, Vector3 dir2, double sideRadius1,
			double sideRadius2, double capSize1, double capSize2, double excludePerpTolerance, double excludePointTolerance,
			double isCollinearCoordination) {
		Vector3 normal = new Vector3();
		// |dir1 × dir2| = |dir1||dir2| sin θ, so crossLength / lengths is the sine of the angle
		// between the axes.
		normal.cross(dir1, dir2);
		double crossLength = normal.length();
		double lengths = dir1.length() * dir2.length();
		// parallel or collinear axes do not cross: no fillet turns from one to the other
		if (crossLength * crossLength < 1e-12 || crossLength < isCollinearCoordination * lengths) {
			return false;
		}
		// A tolerance of 0 rejects only identical start points.
		if (from1.distance(from2) <= excludePointTolerance) {
			return false;
		}
		// the distance between the two axes, along their common normal
		Vector3 between = new Vector3(from2.x - from1.x, from2.y - from1.y, from2.z - from1.z);
		// This projects the start-to-start vector onto the unit common normal. For example, axes
		// along x and y starting at (0,0,0) and (0,0,5) have normal (0,0,1), giving a distance of
		// 5.
		double axisDistance = Math.abs(between.dot(normal)) / crossLength;
		// With radii 2 and 2 and a tolerance of 1, a distance of 5 leaves a gap of 1 and the
		// bodies are joined. Overlapping sides give a negative gap.
		return axisDistance - (sideRadius1 + sideRadius2) <= excludePerpTolerance;
	}

	/**
	 * Lays the group along the points of its run (the twin of the first part's
	 * {@code PathSplitter.splitPath}): a segment is split at the centre of the document's points within twice the
	 * group's radius of its middle while that centre lies off the segment by more than the radius (the run bends
	 * away there); a segment shorter than four radii is not split. The group takes the new vertices. The points are
	 * read through {@code sampling.Runner} with the run's constraints, the excluded groups and the cache; the three
	 * flags and the indent are not read by this form.
	 *
	 * @return the group's number of segments; -1 when the group has no segment or no radius, when no point lies
	 *         around any of its middles (it follows nothing: the caller deletes it) or when the run was cancelled
	 */
	public static int pair(RunContext context, Group group, java.util.List<Bound> excluded, boolean bothSides,
			int boundaryMode, java.util.Map<CellKey, CellKey> cache, boolean keepEnds, boolean update, boolean notify,
			String indent) {
		java.util.List<Point4> vertices = group.getPoints();
		double radius = group.getRadius();
		// !(radius > 0.0) also rejects a NaN radius.
		if (vertices.size() < 2 || !(radius > 0.0)) {
			return -1;
		}
		java.util.List<Point4> result = new java.util.ArrayList<>();
		// The first vertex is kept as it is. split adds each following end, so every original
		// vertex stays in the result.
		result.add(vertices.get(0));
		// A one-element array lets the recursive split calls set the flag. It is set once any
		// segment middle has points near it.
		boolean[] followed = { false };
		for (int i = 1; i < vertices.size(); i++) {
			// Cancellation is checked once per original segment, not inside the recursion.
			if (context != null && context.isCancelled()) {
				return -1;
			}
			split(context, group.getDocument(), vertices.get(i - 1), vertices.get(i), radius, excluded, bothSides,
					boundaryMode, cache, result, followed);
		}
		// No segment had points near its middle. The group's points are left as they were.
		if (!followed[0]) {
			return -1;
		}
		// Points are replaced only after all segments are done, and the radius is narrowed to
		// float here.
		group.setPoints(result, (float) radius);
		// A run has one segment fewer than it has points.
		return group.getPointCount() - 1;
	}

	/** Adds the vertices after {@code from} up to {@code to}, splitting the segment where the points leave it. */
	private static void split(RunContext context, Document2 document, Point4 from, Point4 to, double radius,
			java.util.List<Bound> excluded, boolean bothSides, int boundaryMode, java.util.Map<CellKey, CellKey> cache,
			java.util.List<Point4> result, boolean[] followed) {
		Point4 middle = new Point4((from.x + to.x) / 2, (from.y + to.y) / 2, (from.z + to.z) / 2);
		// Points are searched within twice the group's radius of the segment's middle.
		java.util.List<Sample> near = sampling.Runner.collectAround(middle, document, 2.0 * radius, null,
				context != null ? context.getConstraints() : null, excluded, bothSides, boundaryMode, PointSample::new, 1,
				cache);
		// The flag is set before the length test, so a short segment with points near it still
		// counts as followed.
		if (!near.isEmpty()) {
			followed[0] = true;
		}
		// With radius 1, a segment 3 long is never split, while one 4 or longer may be.
		if (near.isEmpty() || from.distance(to) < 4.0 * radius) {
			result.add(to);
			return;
		}
		Point4 centre = new Point4();
		for (Sample point : near) {
			centre.x += point.getX();
			centre.y += point.getY();
			centre.z += point.getZ();
		}
		// near is not empty here, so the mean divides by at least one.
		centre.scale(1.0 / near.size());
		// When the centre lies within one radius of the segment's line, the run follows the
		// segment and it is kept whole.
		if (PathSplitter.distanceToLine(centre, from, to) <= radius) {
			result.add(to);
			return;
		}
		// The from-to-centre half comes first, so the result stays in path order and the centre is
		// added by this call.
		split(context, document, from, centre, radius, excluded, bothSides, boundaryMode, cache, result, followed);
		split(context, document, centre, to, radius, excluded, bothSides, boundaryMode, cache, result, followed);
	}
}
