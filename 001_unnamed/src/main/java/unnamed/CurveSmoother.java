package unnamed;

import geometry.Vec3;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Smooths the run of points a shape is extended along into one straight axis.
 */
public class CurveSmoother {

    private CurveSmoother() {
    }

    /**
     * The least-squares line through the points ({@link Fitter#fitLine}) as a frame: its origin the points' centre, its
     * normal (Z) along the line, pointing from the first point towards the last. Points are taken in either
     * precision; null entries are left out. Null for fewer than two points or points that do not spread.
     */
    public static Transform fitAxis(List<?> points) {
        List<Vec3> used = new ArrayList<>();
        // Entries of any other type, null among them, are skipped. Double-precision points are
        // narrowed to float.
        for (Object point : points) {
            if (point instanceof Tuple3d p) {
                used.add(new Vec3((float) p.x, (float) p.y, (float) p.z));
            } else if (point instanceof Tuple3f p) {
                used.add(new Vec3(p));
            }
        }
        SearchState line = Fitter.fitLine(used, null);
        // A result with hops 0 is taken as no line.
        if (line == null || line.hops == 0) {
            return null;
        }
        Vector3 axis = new Vector3(line.edges[line.hops]);
        Vec3 first = used.get(0);
        Vec3 last = used.get(used.size() - 1);
        // The axis is reversed when it points away from the run: a negative dot product with (last
        // − first) flips it, so Z goes from the first point towards the last.
        if (axis.x * (last.x - first.x) + axis.y * (last.y - first.y) + axis.z * (last.z - first.z) < 0.0) {
            axis.negate();
        }
        Transform transform = new Transform();
        transform.setOrigin(line.origin);
        transform.setNormal(axis, true);
        return transform;
    }
}
