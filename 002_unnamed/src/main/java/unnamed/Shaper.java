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
			if (Math.abs(p.x) <= width / 2.0 && Math.abs(p.y) <= height / 2.0) {
				inside.add(p);
			}
		}
		if (inside.size() < 3) {
			return null;
		}
		// x^2 + y^2 + D x + E y + F = 0: normal equations of the least squares in D, E, F
		double sxx = 0, sxy = 0, syy = 0, sx = 0, sy = 0, sxz = 0, syz = 0, sz = 0;
		int n = inside.size();
		for (Point2 p : inside) {
			double z = p.x * p.x + p.y * p.y;
			sxx += p.x * p.x;
			sxy += p.x * p.y;
			syy += p.y * p.y;
			sx += p.x;
			sy += p.y;
			sxz += p.x * z;
			syz += p.y * z;
			sz += z;
		}
		double[][] a = { { sxx, sxy, sx }, { sxy, syy, sy }, { sx, sy, n } };
		double[] b = { -sxz, -syz, -sz };
		double det = det3(a);
		if (Math.abs(det) < 1e-12) {
			return null;
		}
		double[] solution = new double[3];
		for (int k = 0; k < 3; k++) {
			double[][] m = { a[0].clone(), a[1].clone(), a[2].clone() };
			for (int row = 0; row < 3; row++) {
				m[row][k] = b[row];
			}
			solution[k] = det3(m) / det;
		}
		double cx = -solution[0] / 2.0;
		double cy = -solution[1] / 2.0;
		double r2 = cx * cx + cy * cy - solution[2];
		if (r2 <= 0) {
			return null;
		}
		double r = Math.sqrt(r2);
		double squares = 0;
		for (Point2 p : inside) {
			double d = Math.hypot(p.x - cx, p.y - cy) - r;
			squares += d * d;
		}
		if (Math.sqrt(squares / n) > maxDeviation) {
			return null;
		}
		return new Shaper(frame, cx, cy, r);
	}

	private static double det3(double[][] m) {
		return m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
				- m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
				+ m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
	}

	/** The hit of the cross-section at the offset (u, v) from its centre, in the frame's plane, with its radius. */
	public Intersection intersect(double u, double v) {
		return new Intersection(frame.toWorld(centerX + u, centerY + v, 0.0), radius);
	}
}
