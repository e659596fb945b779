/*
 * Starts from the twelve icosahedron corners, then splits every triangle into four per level,
 * adding one new vertex per edge at its midpoint pushed out to the sphere. The midpoint cache
 * makes an edge shared by two triangles yield a single vertex, so the count is 10·4^level + 2.
 * Faces only drive the splitting; only the point list is kept.
 */
package unnamed;

import geometry.Vector32;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The vertices of a sphere of unit radius built from an icosahedron whose faces are split into four,
 * {@code level} times over: directions spread evenly over the sphere (12 at level 0, 42 at 1, 162 at 2).
 */
public class VertexSet {

    public final Vector32[] vertices;

    private VertexSet(Vector32[] vertices) {
        this.vertices = vertices;
    }

    public static VertexSet create(int level) {
        double t = (1.0 + Math.sqrt(5.0)) / 2.0;
        List<Vector32> points = new ArrayList<>();
        // The corners (0, ±1, ±t) and their cyclic shifts, with t the golden ratio, are an
        // icosahedron's vertices; unit() scales each to radius one.
        double[][] corners = { { -1, t, 0 }, { 1, t, 0 }, { -1, -t, 0 }, { 1, -t, 0 }, { 0, -1, t }, { 0, 1, t },
                { 0, -1, -t }, { 0, 1, -t }, { t, 0, -1 }, { t, 0, 1 }, { -t, 0, -1 }, { -t, 0, 1 } };
        for (double[] c : corners) {
            points.add(unit(c[0], c[1], c[2]));
        }
        int[][] faces = { { 0, 11, 5 }, { 0, 5, 1 }, { 0, 1, 7 }, { 0, 7, 10 }, { 0, 10, 11 }, { 1, 5, 9 },
                { 5, 11, 4 }, { 11, 10, 2 }, { 10, 7, 6 }, { 7, 1, 8 }, { 3, 9, 4 }, { 3, 4, 2 }, { 3, 2, 6 },
                { 3, 6, 8 }, { 3, 8, 9 }, { 4, 9, 5 }, { 2, 4, 11 }, { 6, 2, 10 }, { 8, 6, 7 }, { 9, 8, 1 } };
        // Faces grow 20, 80, 320 per pass; the cache starts empty each pass because the edges
        // change.
        for (int l = 0; l < level; l++) {
            Map<Long, Integer> middles = new HashMap<>();
            int[][] split = new int[faces.length * 4][];
            int k = 0;
            for (int[] f : faces) {
                int a = middle(points, middles, f[0], f[1]);
                int b = middle(points, middles, f[1], f[2]);
                int c = middle(points, middles, f[2], f[0]);
                split[k++] = new int[] { f[0], a, c };
                split[k++] = new int[] { f[1], b, a };
                split[k++] = new int[] { f[2], c, b };
                split[k++] = new int[] { a, b, c };
            }
            faces = split;
        }
        return new VertexSet(points.toArray(new Vector32[0]));
    }

    private static int middle(List<Vector32> points, Map<Long, Integer> middles, int i, int j) {
        // Ordering the indices makes edges (11, 5) and (5, 11) share one key, 5 << 32 | 11.
        long key = ((long) Math.min(i, j) << 32) | Math.max(i, j);
        Integer known = middles.get(key);
        if (known != null) {
            return known;
        }
        Vector32 p = points.get(i);
        Vector32 q = points.get(j);
        // The sum of two unit vectors points along their midpoint, so normalising it places the
        // new vertex on the sphere.
        points.add(unit(p.x + q.x, p.y + q.y, p.z + q.z));
        middles.put(key, points.size() - 1);
        return points.size() - 1;
    }

    private static Vector32 unit(double x, double y, double z) {
        double length = Math.sqrt(x * x + y * y + z * z);
        return new Vector32((float) (x / length), (float) (y / length), (float) (z / length));
    }
}
