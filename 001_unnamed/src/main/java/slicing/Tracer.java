package slicing;

import geometry.Pose;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.List;

import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.jogamp.vecmath.Tuple2d;

import unnamed.PathSample;
import unnamed.Transform;

/**
 * Traces the round outline (a pipe's wall) that the points of one slice across a run make: the circle that fits the
 * points best in the slice's plane (the build's {@code unnamed.Tracer} is the render view of the OpenCL tracers,
 * another thing).
 */
public class Tracer {

    private final Transform frame;
    private final double centerX;
    private final double centerY;
    private final double radius;

    private Tracer(Transform frame, double centerX, double centerY, double radius) {
        this.frame = new Transform(frame);
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
    }

    /**
     * Fits a circle (least squares of the algebraic distance) to the slice's points: their x and y in the slice's
     * frame, those within the window of {@code width} x {@code height} about the frame's origin. Null for fewer
     * than three points in the window or points on one line. The points' indices, the step, the size, the debug
     * output ({@code dataPath}, {@code label}), the flags and the sizes after them are not read by this form.
     */
    public static Tracer trace(Transform frame, double width, double height, List<? extends Tuple2d> points,
            List<Integer> indices, double stepLength, double diameter, Path dataPath, String label, boolean show,
            Object listener, double cellSize, double offsetX, double offsetY, double tolerance) {
        // Normal equations for the circle x² + y² + D x + E y + F = 0. The matrix a sums the
        // products of (x, y, 1), b sums those rows times -(x² + y²), and the unknowns are D, E and
        // F.
        double[][] a = new double[3][3];
        double[] b = new double[3];
        int count = 0;
        for (Tuple2d p : points) {
            // The window is centred on the frame's origin. A point counts only when |x| <= width/2
            // and |y| <= height/2, so a point on the edge is kept.
            if (Math.abs(p.x) > 0.5 * width || Math.abs(p.y) > 0.5 * height) {
                continue;
            }
            double[] row = { p.x, p.y, 1.0 };
            double rhs = -(p.x * p.x + p.y * p.y);
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    a[r][c] += row[r] * row[c];
                }
                b[r] += row[r] * rhs;
            }
            count++;
        }
        // Three points are the fewest that fix a circle.
        if (count < 3) {
            return null;
        }
        double[] x = solve(a, b);
        if (x == null) {
            return null;
        }
        // The centre is (-D/2, -E/2) and r² = cx² + cy² - F. Example: points (1,0), (0,1), (-1,0)
        // and (0,-1) give D = E = 0 and F = -1, so the centre is (0,0) and r = 1.
        double cx = -0.5 * x[0];
        double cy = -0.5 * x[1];
        double r2 = cx * cx + cy * cy - x[2];
        // Written as !(r2 > 0) so that NaN is turned away as well as a zero or negative r².
        if (!(r2 > 0.0)) {
            return null;
        }
        return new Tracer(frame, cx, cy, Math.sqrt(r2));
    }

    /**
     * The sample of the run at (u, v) from the circle's centre in the slice's plane: its place in the world, its
     * direction the slice's normal, its weight the circle's diameter.
     */
    public PathSample sampleAt(double u, double v) {
        Vector3 direction = new Vector3(frame.getNormal());
        // The offset (u, v) is added to the centre in the slice's plane (z = 0) before the point
        // is taken to world space.
        return new PathSample(new Pose(frame.pointAt(centerX + u, centerY + v, 0.0), direction,
            new Vector3(frame.getXAxis())), 2.0 * radius);
    }

    /** The solution of a x = b; null when the system is singular. */
    private static double[] solve(double[][] a, double[] b) {
        // LU of the 3×3 normal matrix. Points on one line make it singular, and solve is then not
        // called.
        DecompositionSolver solver = new LUDecomposition(MatrixUtils.createRealMatrix(a)).getSolver();
        return solver.isNonSingular() ? solver.solve(MatrixUtils.createRealVector(b)).toArray() : null;
    }
}
