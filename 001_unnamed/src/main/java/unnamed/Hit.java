package unnamed;

import geom.Point4;
import geom.Vector3;

import java.util.List;

import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.jogamp.vecmath.Tuple3d;

/**
 * The answer of a fit or a probe: the dominant direction of a set of directions, the normal of
 * the plane through a set of samples, or the point hit with its distance and curve parameter.
 */
public class Hit {

    public Vector3 direction;
    public Vector3 normal;
    public Point4 hitPoint;
    /**
     * Stays infinite unless a method here sets a distance.
     */
    public double hitDistance = Double.POSITIVE_INFINITY;
    public double hitParam;

    /**
     * The dominant direction of the first {@code count} directions: the axis along which they
     * spread most (the main axis of their scatter). With {@code unitOnly} each direction counts
     * as a unit vector, otherwise longer ones weigh more. The answer points to the side of the
     * first direction. Null when there is no direction.
     */
    public static Hit fit(List<? extends Tuple3d> directions, int count, boolean unitOnly) {
        // count is capped by the list size; a count of zero or less gives no directions and a null
        // result.
        int n = Math.min(count, directions == null ? 0 : directions.size());
        double[][] m = new double[3][3];
        Vector3 first = null;
        for (int i = 0; i < n; i++) {
            Tuple3d t = directions.get(i);
            if (t == null) {
                continue;
            }
            Vector3 d = new Vector3(t.x, t.y, t.z);
            // Zero vectors are skipped: they add nothing to the scatter and cannot be normalised
            // or set the sign.
            if (d.lengthSquared() == 0) {
                continue;
            }
            if (unitOnly) {
                d.normalize();
            }
            if (first == null) {
                first = d;
            }
            // Outer products are summed about the origin, not the mean, so opposite directions
            // count alike: (1, 0, 0) and (-1, 0, 0) each add 1 to m[0][0].
            addOuter(m, d.x, d.y, d.z);
        }
        if (first == null) {
            return null;
        }
        Hit hit = new Hit();
        hit.direction = eigenVector(m, true);
        // An eigenvector's sign is arbitrary, so the answer is flipped to agree with the first
        // direction.
        if (hit.direction.dot(first) < 0) {
            hit.direction.negate();
        }
        return hit;
    }

    /**
     * The plane through the samples: {@link #normal} is the direction in which they spread least
     * and {@link #hitPoint} their centre. {@code mode} is the hit mode of the settings, under
     * which a plane is fitted. With {@code upward} the normal points to +z. Null for fewer than
     * three samples.
     */
    public static Hit find(List<? extends Sample> samples, int mode, boolean upward) {
        if (samples == null || samples.size() < 3) {
            return null;
        }
        double cx = 0, cy = 0, cz = 0;
        for (Sample s : samples) {
            cx += s.getX();
            cy += s.getY();
            cz += s.getZ();
        }
        int n = samples.size();
        cx /= n;
        cy /= n;
        cz /= n;
        double[][] m = new double[3][3];
        for (Sample s : samples) {
            // Centred samples make this n times the covariance; its least-spread eigenvector is
            // the plane's normal.
            addOuter(m, s.getX() - cx, s.getY() - cy, s.getZ() - cz);
        }
        Hit hit = new Hit();
        hit.normal = eigenVector(m, false);
        // Flipped only when z is negative; a normal lying flat in the X/Y plane is left as it is.
        if (upward && hit.normal.z < 0) {
            hit.normal.negate();
        }
        hit.hitPoint = new Point4(cx, cy, cz);
        hit.hitDistance = 0;
        return hit;
    }

    private static void addOuter(double[][] m, double x, double y, double z) {
        double[] v = { x, y, z };
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                m[r][c] += v[r] * v[c];
            }
        }
    }

    /** The unit eigenvector of the largest (or smallest) eigenvalue of the symmetric matrix. */
    private static Vector3 eigenVector(double[][] m, boolean largest) {
        RealMatrix matrix = MatrixUtils.createRealMatrix(m);
        EigenDecomposition eigen = new EigenDecomposition(matrix);
        double[] values = eigen.getRealEigenvalues();
        int best = 0;
        for (int i = 1; i < values.length; i++) {
            // Picks the extreme eigenvalue; on a tie the first index is kept.
            if (largest ? values[i] > values[best] : values[i] < values[best]) {
                best = i;
            }
        }
        double[] v = eigen.getEigenvector(best).toArray();
        Vector3 result = new Vector3(v[0], v[1], v[2]);
        // Normalised again so the result has unit length whatever scale the decomposition returns.
        result.normalize();
        return result;
    }

    /**
     * Where the axis of a placement (its Z axis from its origin; both ways when
     * {@code bothWays}) meets the ground of the document (the world's X/Y plane) within the reach: the hit
     * point, its distance from the origin and its parameter along the axis. Null when the axis runs along
     * the ground or meets it farther than the reach. (The profile, mode, excluded object and layer say
     * which surfaces count; the ground is the one surface this form searches.)
     */
    public static Hit find(geom.Matrix42 placement, Document2 document, double reach, Session2 profile, int mode,
            Object excluded, boolean bothWays, int layer, boolean nearest, boolean upward) {
        double dz = placement.m22;
        // The axis's z component; near zero the axis runs along the ground and never meets it.
        if (Math.abs(dz) < 1e-12) {
            return null;
        }
        // Solves m23 + t * m22 = 0, the origin's height plus t times the axis's z. Example: origin
        // at z = 4, axis z = -2 gives t = 2.
        double t = -placement.m23 / dz;
        // A negative t lies behind the origin, allowed only when searching both ways.
        if (t < 0 && !bothWays) {
            return null;
        }
        Hit hit = new Hit();
        hit.direction = new Vector3(placement.m02, placement.m12, placement.m22);
        hit.hitParam = t;
        hit.hitPoint = new Point4(placement.m03 + t * placement.m02, placement.m13 + t * placement.m12, 0);
        // Scaled by the axis length, so a non-unit axis column still gives the true distance.
        hit.hitDistance = Math.abs(t) * hit.direction.length();
        // Faces +z for hits ahead of the origin or with upward; a hit behind the origin without
        // upward faces -z.
        hit.normal = new Vector3(0, 0, upward || t >= 0 ? 1 : -1);
        // Hits beyond the reach are dropped, compared by the true distance.
        return hit.hitDistance <= reach ? hit : null;
    }

    /** (002 ToolPanel) The point hit. */
    public Point4 getPoint() {
        return hitPoint;
    }
}
