package unnamed;

import fitting.Intersection;

import geom.Point2;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The cross-section of a strip of samples (PlacementExporter's strips along a ray): a circle fitted to the strip's
 * points in the plane across its frame's direction, those within the plate about the frame's origin.
 */
public class Shaper {

	private final CurveData frame;
	private final double centerX;
	private final double centerY;
	private final double radius;

	private Shaper(CurveData frame, double centerX, double centerY, double radius) {
		this.frame = frame;
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;
	}

	/**
	 * Fits a circle (least squares on the circle's equation) to the points (offsets across the frame's direction)
	 * that lie within the plate of the width and height about the origin. Null when fewer than three points lie
	 * there, when they lie on a line, or when their distances from the circle deviate by more than
	 * {@code maxDeviation} (root mean square). The indices, ratio, length, output folder, label, the flag, the extra
	 * object, the spacing, tolerance and mode are not read by this form.
	 */
	public static Shaper create(CurveData frame, double width, double height, List<Point2> points,
			List<Integer> indices, double ratio, double length, Path outputDir, String label, boolean flag,
			Object extra, double spacing, double tolerance, double maxDeviation, double mode) {
		List<Point2> inside = new ArrayList<>();
		for (Point2 p : points) {
			// The plate is centred on the origin, so half sizes bound it; points on its edge count
			// as inside.
			if (Math.abs(p.x) <= width / 2.0 && Math.abs(p.y) <= height / 2.0) {
				inside.add(p);
			}
		}
		if (inside.size() < 3) {
			return null;
		}
		int n = inside.size();
		// Null from the fit (for example, points on a line) means no cross-section.
		double[] circle = Chain.fitCircle(n, k -> inside.get(k).x, k -> inside.get(k).y, 1e-12);
		if (circle == null) {
			return null;
		}
		double cx = circle[0];
		double cy = circle[1];
		double r = circle[2];
		double squares = 0;
		for (Point2 p : inside) {
			// Positive outside the circle, negative inside.
			double d = Math.hypot(p.x - cx, p.y - cy) - r;
			squares += d * d;
		}
		// Root mean square: deviations 0.1, -0.1 and 0 give sqrt(0.02 / 3), about 0.082.
		if (Math.sqrt(squares / n) > maxDeviation) {
			return null;
		}
		return new Shaper(frame, cx, cy, r);
	}

	/** The hit of the cross-section at the offset (u, v) from its centre, in the frame's plane, with its radius. */
	public Intersection intersect(double u, double v) {
		// The centre is in the frame's plane (z 0), so the offset is added there before mapping to
		// world.
		return new Intersection(frame.toWorld(centerX + u, centerY + v, 0.0), radius);
	}
}
