package unnamed;

import geometry.Vector3;

import java.util.List;

import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;

/**
 * Fits a plane through the origin to points. The solution is the plane's normal as two angles: the polar
 * angle from the Z axis and the azimuth from the X axis in the X/Y plane ({@link #fromSolution}). The error
 * is the mean squared distance of the points from the plane, in units of the sample distance.
 */
public class PlaneFitter extends Fitter {

    private final double sampleDistance;

    public PlaneFitter(double sampleDistance) {
        this.sampleDistance = sampleDistance;
    }

    /**
     * The least-squares plane through the origin (the normal along which the points spread least), turned to
     * the side of the start solution; {@code errors} takes each point's signed distance from it. False for
     * fewer than three points.
     */
    @Override
    public boolean fit(List<? extends Candidate> points, double[] weights, double[] errors) {
        // Fewer than three points: no fit, and no result is set.
        if (points == null || points.size() < 3) {
            return false;
        }
        // Weighted sum of v·vᵀ about the origin, not the centroid, because the plane must pass
        // through the origin.
        double[][] m = new double[3][3];
        for (int k = 0; k < points.size(); k++) {
            Candidate p = points.get(k);
            double w = weights == null ? 1.0 : weights[k];
            double[] v = { p.getX(), p.getY(), p.getZ() };
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    m[r][c] += w * v[r] * v[c];
                }
            }
        }
        EigenDecomposition eigen = new EigenDecomposition(MatrixUtils.createRealMatrix(m));
        double[] values = eigen.getRealEigenvalues();
        // The eigenvector of the smallest eigenvalue is the direction of least spread, which is
        // the normal.
        int least = 0;
        for (int i = 1; i < 3; i++) {
            if (values[i] < values[least]) {
                least = i;
            }
        }
        double[] n = eigen.getEigenvector(least).toArray();
        double[] start = getStart();
        // An eigenvector's sign is arbitrary; turning it towards the start solution keeps the
        // angles from jumping between fits.
        if (start != null && start.length >= 2) {
            Vector3 s = fromSolution(start);
            if (n[0] * s.x + n[1] * s.y + n[2] * s.z < 0) {
                n[0] = -n[0];
                n[1] = -n[1];
                n[2] = -n[2];
            }
        }
        // A sample distance of zero or below falls back to 1, so the error is then in raw units.
        double scale = sampleDistance > 0 ? sampleDistance : 1.0;
        double sum = 0;
        for (int k = 0; k < points.size(); k++) {
            Candidate p = points.get(k);
            double d = n[0] * p.getX() + n[1] * p.getY() + n[2] * p.getZ();
            // errors may be null or shorter than points; only the first errors.length distances
            // are stored.
            if (errors != null && k < errors.length) {
                errors[k] = d;
            }
            sum += (d / scale) * (d / scale);
        }
        // Clamped because rounding can push n[2] just past ±1, where acos gives NaN.
        double theta = Math.acos(Math.max(-1.0, Math.min(1.0, n[2])));
        double phi = Math.atan2(n[1], n[0]);
        // E.g. distances 0.1 and 0.3 with sample distance 0.1 give (1 + 9) / 2 = 5.
        setResult(new double[] { theta, phi }, sum / points.size());
        return true;
    }

    /** The unit normal of a solution: polar angle from Z, then azimuth from X. */
    public static Vector3 fromSolution(double[] solution) {
        // solution[0] is the polar angle and solution[1] the azimuth; e.g. {π/2, 0} gives (1, 0,
        // 0).
        double theta = solution[0];
        double phi = solution[1];
        return new Vector3(Math.sin(theta) * Math.cos(phi), Math.sin(theta) * Math.sin(phi), Math.cos(theta));
    }
}
