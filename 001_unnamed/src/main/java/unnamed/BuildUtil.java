package unnamed;

import geometry.Direction;
import geometry.Vector34;

import java.nio.file.Path;
import java.util.List;

/**
 * Builds a run straight from the points in front of a start point, without the search over directions.
 */
public class BuildUtil {

    private BuildUtil() {
    }

    /**
     * The run the points of the contents (the document's own points where none are given) make in the cone of the
     * half angle about the axis from the start point, within the width of it: the least-squares line through them
     * ({@link CurveSmoother#fitAxis}), from the nearest of them to the farthest along it, its radius their mean
     * distance from the line. Null for fewer than the settings' least count ({@link Settings#minSize}) of points or
     * points that do not spread along a line. The asset, the scratch path, the title, the preferences, the log and
     * the line prefix are not read by this form.
     */
    public static Measure buildCFlat(Vector34 start, Direction axis, double angle, double width, List<Bits> contents,
        List<Element3> constraints, Document2 document, AssetDescriptor assetDescriptor, boolean fromGroups,
        int directionHint, Path scratchDataPath, String title, ShapePrefs prefs, Config config, String linePrefix) {
        // The cone test compares the dot product with cos(angle) × distance × axis length, so the
        // axis need not be of unit length.
        double length = axis.length();
        double cosine = Math.cos(angle);
        List<Candidate> points = Diagnostics.collectAround(start, document, width, point -> {
            double dx = point.getX() - start.x, dy = point.getY() - start.y, dz = point.getZ() - start.z;
            double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // A point exactly at the start has no direction and is left out. With angle 30°
            // (cosine 0.866), a point 2 away whose dot product with a unit axis is 1.8 passes, as
            // 1.8 ≥ 1.73.
            return distance > 0.0 && (dx * axis.x + dy * axis.y + dz * axis.z) >= cosine * distance * length;
        }, contents, constraints, fromGroups, directionHint, ExtendedPoint::new, 1, null);
        // A line needs at least two points, whatever the setting holds.
        if (points.size() < Math.max(Settings.minSize, 2)) {
            return null;
        }
        List<Vector34> places = new java.util.ArrayList<>();
        for (Candidate point : points) {
            places.add(new Vector34(point.getX(), point.getY(), point.getZ()));
        }
        Transform line = CurveSmoother.fitAxis(places);
        if (line == null) {
            return null;
        }
        // The ends are the least and greatest depth along the fitted line, so the run spans the
        // outermost points rather than starting at the start point.
        double near = Double.POSITIVE_INFINITY;
        double far = Double.NEGATIVE_INFINITY;
        double across = 0.0;
        for (Vector34 place : places) {
            double depth = line.depthAt(place.x, place.y, place.z);
            near = Math.min(near, depth);
            far = Math.max(far, depth);
            double x = line.projectX(place.x, place.y, place.z);
            double y = line.projectY(place.x, place.y, place.z);
            // Summed and later divided by the count, so the radius is the mean: distances 1, 2 and
            // 3 give 2.
            across += Math.sqrt(x * x + y * y);
        }
        // With no document the run gets no descriptor.
        Measure run = new Measure(null, document != null ? document.getDescriptor() : null);
        run.setEnds(line.pointAt(0.0, 0.0, near), line.pointAt(0.0, 0.0, far), across / places.size());
        run.finish();
        return run;
    }
}
