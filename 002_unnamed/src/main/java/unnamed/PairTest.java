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
		normal.cross(dir1, dir2);
		double crossLength = normal.length();
		double lengths = dir1.length() * dir2.length();
		// parallel or collinear axes do not cross: no fillet turns from one to the other
		if (crossLength * crossLength < 1e-12 || crossLength < isCollinearCoordination * lengths) {
			return false;
		}
		if (from1.distance(from2) <= excludePointTolerance) {
			return false;
		}
		// the distance between the two axes, along their common normal
		Vector3 between = new Vector3(from2.x - from1.x, from2.y - from1.y, from2.z - from1.z);
		double axisDistance = Math.abs(between.dot(normal)) / crossLength;
		return axisDistance - (sideRadius1 + sideRadius2) <= excludePerpTolerance;
	}
}
