package unnamed;

import geometry.ClipPlane;
import geometry.Vec3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;

/**
 * Fits of geometry to points.
 */
public class Fitter {

    /**
     * The least-squares line through the points (those named by {@code indices}, or all when it is
     * null): {@code origin} is their centre, {@code edges} the three axes of their scatter from the
     * narrowest to the widest (unit vectors), {@code costs} the spread along each, and
     * {@code hops} the index in {@code edges} of the line's direction (the widest axis), 0 when the
     * points do not spread at all. {@code depth} is the number of points fitted. Null for fewer
     * than two points.
     */
    public static SearchState fitLine(List<Vec3> points, short[] indices) {
        // Null points are skipped; a null list gives no points and so a null result.
        List<Vec3> used = new ArrayList<>();
        if (points != null) {
            if (indices == null) {
                for (Vec3 p : points) {
                    if (p != null) {
                        used.add(p);
                    }
                }
            } else {
                // A negative or too large index makes points.get throw IndexOutOfBoundsException.
                for (short i : indices) {
                    Vec3 p = points.get(i);
                    if (p != null) {
                        used.add(p);
                    }
                }
            }
        }
        int n = used.size();
        // Fewer than two usable points give no direction.
        if (n < 2) {
            return null;
        }
        double cx = 0, cy = 0, cz = 0;
        for (Vec3 p : used) {
            cx += p.x;
            cy += p.y;
            cz += p.z;
        }
        cx /= n;
        cy /= n;
        cz /= n;
        // The covariance matrix, divided by n; it is symmetric, so its eigenvalues are real.
        double[][] m = new double[3][3];
        for (Vec3 p : used) {
            double[] d = { p.x - cx, p.y - cy, p.z - cz };
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    m[r][c] += d[r] * d[c] / n;
                }
            }
        }
        EigenDecomposition eigen = new EigenDecomposition(MatrixUtils.createRealMatrix(m));
        double[] values = eigen.getRealEigenvalues();
        Integer[] order = { 0, 1, 2 };
        // Sorted ascending by eigenvalue, so edges[0] is the narrowest axis and edges[2] the
        // widest.
        java.util.Arrays.sort(order, (a, b) -> Double.compare(values[a], values[b]));
        SearchState state = new SearchState();
        state.origin = new ClipPlane(cx, cy, cz);
        state.edges = new Vector3[3];
        state.costs = new double[3];
        for (int k = 0; k < 3; k++) {
            double[] v = eigen.getEigenvector(order[k]).toArray();
            Vector3 axis = new Vector3(v[0], v[1], v[2]);
            axis.normalize();
            state.edges[k] = axis;
            // Clamps tiny negative eigenvalues left by rounding to zero.
            state.costs[k] = Math.max(0.0D, values[order[k]]);
        }
        // Example: points (0,0,0) and (2,0,0) give centre (1,0,0), costs {0, 0, 1} and hops 2; a
        // single repeated point gives hops 0.
        state.hops = state.costs[2] > 0.0D ? 2 : 0;
        state.depth = n;
        return state;
    }

    // --- The fit of a ball to points

    /** The ball of the last fit: centre x, y, z and radius; null before a fit. */
    private double[] parameters;

    /**
     * Fits a ball to the samples (least squares of the algebraic fit, see {@link #solveSphere}); false, the
     * last ball kept, for fewer than four samples or samples that give no ball (all in one plane).
     */
    public boolean fit(List<Sample> samples) {
        // Four unknowns (centre and d) need at least four samples.
        if (samples == null || samples.size() < 4) {
            return false;
        }
        double[][] normal = new double[4][4];
        double[] rhs = new double[4];
        for (Sample s : samples) {
            // Each sample gives one row of 2c.p + d = |p|^2; normal collects A^T A and rhs A^T b.
            double[] row = { 2 * s.getX(), 2 * s.getY(), 2 * s.getZ(), 1 };
            // The first factor is cast to double, so each product is computed in double.
            double b = (double) s.getX() * s.getX() + (double) s.getY() * s.getY() + (double) s.getZ() * s.getZ();
            for (int i = 0; i < 4; i++) {
                rhs[i] += row[i] * b;
                for (int j = 0; j < 4; j++) {
                    normal[i][j] += row[i] * row[j];
                }
            }
        }
        double[] sphere = solveSphere(normal, rhs);
        if (sphere == null) {
            return false;
        }
        // The ball is kept only on success; a failed fit leaves the previous one.
        parameters = sphere;
        return true;
    }

    /** The ball of the last fit: centre x, y, z and radius. */
    public double[] getParameters() {
        // A copy, so callers cannot change the kept ball.
        return parameters == null ? null : parameters.clone();
    }

    /**
     * Solves the normal equations of the algebraic ball fit (unknowns c x, y, z and d, where
     * |p|^2 = 2c.p + d) for the centre and the radius sqrt(d + |c|^2); null where they have no single
     * solution or give no real radius.
     */
    public static double[] solveSphere(double[][] normal, double[] rhs) {
        org.apache.commons.math3.linear.DecompositionSolver solver = new org.apache.commons.math3.linear.LUDecomposition(
                MatrixUtils.createRealMatrix(normal)).getSolver();
        // Singular when the samples do not fix a unique solution, for example all in one plane.
        if (!solver.isNonSingular()) {
            return null;
        }
        double[] u = solver.solve(MatrixUtils.createRealVector(rhs)).toArray();
        // r^2 = d + |c|^2; for example, points on the unit sphere about the origin give c = 0, d =
        // 1 and radius 1.
        double r2 = u[3] + u[0] * u[0] + u[1] * u[1] + u[2] * u[2];
        // Written as !(r2 > 0) so that a NaN is rejected too.
        if (!(r2 > 0)) {
            return null;
        }
        return new double[] { u[0], u[1], u[2], Math.sqrt(r2) };
    }

    /** The root mean square of the points' distances from the surface of the ball (centre x, y, z, radius). */
    public static double sphereError(double[] sphere, List<double[]> points) {
        // No points give infinite error, so any real fit compares better.
        if (points.isEmpty()) {
            return Double.POSITIVE_INFINITY;
        }
        double sum = 0;
        for (double[] p : points) {
            double dx = p[0] - sphere[0], dy = p[1] - sphere[1], dz = p[2] - sphere[2];
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz) - sphere[3];
            sum += d * d;
        }
        return Math.sqrt(sum / points.size());
    }

    /**
     * Refines the ball (centre and radius given) on the samples: a sphere fit started from it, fitted to the
     * samples ({@code weights}, may be null: all weigh one); null for fewer than four samples.
     */
    public static Optimizable refine(geom.Point4 center, double radius, List<Sample> samples, double[] weights) {
        // Fewer than four samples cannot fix centre and radius.
        if (samples == null || samples.size() < 4) {
            return null;
        }
        SphereOptimizer fit = new SphereOptimizer();
        fit.allocate(4);
        fit.setParams(new double[] { center.x, center.y, center.z, radius });
        List<double[]> collected = new ArrayList<>();
        double[][] normal = new double[4][4];
        for (Sample s : samples) {
            double[] p = { s.getX(), s.getY(), s.getZ() };
            // Every sample is accumulated against the start parameters set above.
            fit.accumulate(p, fit.getParams(), fit.transform(fit.getParams()), collected, normal);
        }
        fit.solve(collected, weights, normal);
        return fit;
    }

    // --- Fits from a start solution, with each point's error (PlaneFitter fits a plane)

    /** The solution a fit starts from; null: none. */
    private double[] start;

    /** The mean squared distance of the points from the last fit. */
    private double error = Double.POSITIVE_INFINITY;

    public void setStart(double[] start) {
        // Copied in and out, so the caller's array and the kept one stay separate.
        this.start = start == null ? null : start.clone();
    }

    protected double[] getStart() {
        return start == null ? null : start.clone();
    }

    /** The mean squared distance of the points from the last fit (infinite before one). */
    public double getError() {
        return error;
    }

    /** Keeps the result of a fit: its solution and its error. */
    protected void setResult(double[] solution, double error) {
        // Shares parameters with the ball fits, so getParameters returns the result of whichever
        // fit ran last.
        this.parameters = solution == null ? null : solution.clone();
        this.error = error;
    }

    /**
     * Fits a ball (centre x, y, z and radius) to the points, each counted by its weight (null: all 1);
     * {@code errors} (null: not wanted) takes each point's distance from the ball's surface. False for fewer
     * than four points or points that give no ball.
     */
    public boolean fit(List<? extends Candidate> points, double[] weights, double[] errors) {
        if (points == null || points.size() < 4) {
            return false;
        }
        double[][] normal = new double[4][4];
        double[] rhs = new double[4];
        for (int k = 0; k < points.size(); k++) {
            Candidate p = points.get(k);
            // When weights is given it needs an entry for every point; a weight scales that
            // point's row.
            double w = weights == null ? 1.0 : weights[k];
            double[] row = { 2 * p.getX(), 2 * p.getY(), 2 * p.getZ(), 1 };
            double b = p.getX() * p.getX() + p.getY() * p.getY() + p.getZ() * p.getZ();
            for (int i = 0; i < 4; i++) {
                rhs[i] += w * row[i] * b;
                for (int j = 0; j < 4; j++) {
                    normal[i][j] += w * row[i] * row[j];
                }
            }
        }
        double[] sphere = solveSphere(normal, rhs);
        if (sphere == null) {
            return false;
        }
        double sum = 0;
        for (int k = 0; k < points.size(); k++) {
            Candidate p = points.get(k);
            double dx = p.getX() - sphere[0];
            double dy = p.getY() - sphere[1];
            double dz = p.getZ() - sphere[2];
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz) - sphere[3];
            // Distances are signed, negative inside the ball; an errors array shorter than points
            // takes only the first ones.
            if (errors != null && k < errors.length) {
                errors[k] = d;
            }
            sum += d * d;
        }
        // The mean of the squared distances over the point count, not its root as in sphereError
        // and not over the weight sum.
        setResult(sphere, sum / points.size());
        return true;
    }
}
