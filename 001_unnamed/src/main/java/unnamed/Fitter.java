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
        List<Vec3> used = new ArrayList<>();
        if (points != null) {
            if (indices == null) {
                for (Vec3 p : points) {
                    if (p != null) {
                        used.add(p);
                    }
                }
            } else {
                for (short i : indices) {
                    Vec3 p = points.get(i);
                    if (p != null) {
                        used.add(p);
                    }
                }
            }
        }
        int n = used.size();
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
            state.costs[k] = Math.max(0.0D, values[order[k]]);
        }
        state.hops = state.costs[2] > 0.0D ? 2 : 0;
        state.depth = n;
        return state;
    }
}
