package unnamed;

import geometry.Vec3;
import geometry.Vector34;

import grid.Group2;

import org.jogamp.vecmath.Tuple3d;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Splits a path laid straight between the ends of a found run so that it follows the points of the run where it
 * bends: a segment is split at the centre of the points around its middle while that centre lies off the segment by
 * more than the path's radius (it has left the run's body there).
 */
public class PathSplitter {

    private PathSplitter() {
    }

    /**
     * Splits the path's segments (see the class) and gives the path its new vertices. The points are those of the
     * session's contents (the path's document where there are none), within twice the path's radius of a middle,
     * read through the cache; a segment shorter than four times the radius is not split. {@code constraints},
     * {@code fromGroups}, {@code directionHint}, the three flags and the line prefix are not read by this form.
     *
     * @return the path's number of segments; -1 when the path has no segment or no radius, when no point lies
     *     around any of its middles (it follows nothing) or when the session was canceled
     */
    public static int splitPath(SessionContext session, Progress path, List<Element3> constraints, boolean fromGroups,
        int directionHint, Map<Group2, Group2> cache, boolean keepEnds, boolean update, boolean notify,
        String linePrefix) {
        List<Vec3> vertices = path.getPoints(true);
        double radius = path.getRadius(false);
        // !(radius > 0) also rejects a NaN radius, which radius <= 0 would let through.
        if (vertices.size() < 2 || !(radius > 0.0)) {
            return -1;
        }
        List<Vector34> result = new ArrayList<>();
        // Only the first vertex is added here; split adds just the end of each segment, so a
        // shared vertex is never added twice.
        result.add(new Vector34(vertices.get(0)));
        // A one-element array, so the nested split calls can set it.
        boolean[] followed = { false };
        for (int i = 1; i < vertices.size(); i++) {
            // Cancellation is checked only between the path's own segments; once a segment's split
            // has started, it runs to the end.
            if (session != null && session.isCanceled()) {
                return -1;
            }
            split(session, path.getDocument(), new Vector34(vertices.get(i - 1)), new Vector34(vertices.get(i)), radius,
                constraints, fromGroups, directionHint, cache, result, followed);
        }
        // The points are written only when some middle had points around it; otherwise the path is
        // left as it was.
        if (!followed[0]) {
            return -1;
        }
        path.setPoints(result);
        // The count is read after setPoints, so it includes the vertices the split added.
        return path.getSegmentCount();
    }

    /** Adds the vertices after {@code from} up to {@code to}, splitting the segment where the points leave it. */
    private static void split(SessionContext session, Document2 document, Vector34 from, Vector34 to, double radius,
        List<Element3> constraints, boolean fromGroups, int directionHint, Map<Group2, Group2> cache,
        List<Vector34> result, boolean[] followed) {
        Vector34 middle = new Vector34();
        middle.interpolate(from, to, 0.5);
        List<Candidate> near = Diagnostics.collectAround(middle, document, 2.0 * radius, null,
            session != null ? session.getBits() : null, constraints, fromGroups, directionHint, ExtendedPoint::new, 1,
            cache);
        if (!near.isEmpty()) {
            followed[0] = true;
        }
        // A segment shorter than four radii is kept whole; with radius 0.5, any segment under 2.0
        // is not split.
        if (near.isEmpty() || from.distance(to) < 4.0 * radius) {
            result.add(to);
            return;
        }
        Vector34 centre = new Vector34();
        for (Candidate point : near) {
            centre.x += point.getX();
            centre.y += point.getY();
            centre.z += point.getZ();
        }
        // A plain mean of the points; near is not empty at this point, so there is no division by
        // zero.
        centre.scale(1.0 / near.size());
        // Within one radius of the line, the run still lies along the segment, so the segment is
        // kept.
        if (distanceToLine(centre, from, to) <= radius) {
            result.add(to);
            return;
        }
        // The first half goes first so the result stays in path order; the centre becomes a vertex
        // as the end of that first half.
        split(session, document, from, centre, radius, constraints, fromGroups, directionHint, cache, result, followed);
        split(session, document, centre, to, radius, constraints, fromGroups, directionHint, cache, result, followed);
    }

    /** The distance of p from the line through a and b (also PairTest's). */
    static double distanceToLine(Tuple3d p, Tuple3d a, Tuple3d b) {
        double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double px = p.x - a.x, py = p.y - a.y, pz = p.z - a.z;
        double cx = py * dz - pz * dy, cy = pz * dx - px * dz, cz = px * dy - py * dx;
        // Gives |AP x AB| / |AB|. For p (0,1,0), a at the origin and b (2,0,0), the cross product
        // is (0,0,-2), so the distance is 2 / 2 = 1. From split, a and b are at least four radii
        // apart, so the length is not zero.
        return Math.sqrt(cx * cx + cy * cy + cz * cz) / length;
    }
}
