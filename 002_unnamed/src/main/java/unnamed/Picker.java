package unnamed;

import geom.Point2;
import geom.Point4;

import java.util.List;

import org.jogamp.vecmath.Vector3d;

/**
 * Picks a shape's vertices and edges on screen: the points are given in world coordinates and shown
 * through the view's projection; a vertex or edge is hit when it lies within the radius (in pixels)
 * of the cursor.
 */
public class Picker {

  private Picker() {
  }

  /**
   * The index of the vertex hit at (x, y), -1 when none is: with {@code nearest} the nearest one within
   * the radius, else the first one. Vertices whose {@code skip} flag is set are left out (null: none).
   */
  public static int findVertex(int x, int y, List<Point4> points, boolean[] skip, boolean nearest, CaptureArea view,
      double radius) {
    if (points == null) return -1;
    int found = -1;
    // best starts at the radius, so only hits within it count. With nearest set, equal distances
    // give the later index.
    double best = radius;
    for (int i = 0; i < points.size(); i++) {
      // A skip array shorter than the list leaves the remaining vertices in.
      if (skip != null && i < skip.length && skip[i]) continue;
      Point2 p = toScreen(points.get(i), view);
      if (p == null) continue;
      double d = Math.hypot(p.x - x, p.y - y);
      if (d <= best) {
        // Without nearest, the first vertex within the radius wins even if a later one is closer.
        if (!nearest) return i;
        best = d;
        found = i;
      }
    }
    return found;
  }

  /**
   * The index of the edge hit at (x, y) (edge i runs from point i to the next, the last back to the
   * first), -1 when none is: the nearest one within the radius. Edges whose {@code skip} flag is set
   * are left out (null: none).
   */
  public static int findEdge(int x, int y, List<Point4> points, boolean[] skip, CaptureArea view, double radius) {
    // Fewer than two points make no edge.
    if (points == null || points.size() < 2) return -1;
    int found = -1;
    double best = radius;
    for (int i = 0; i < points.size(); i++) {
      if (skip != null && i < skip.length && skip[i]) continue;
      Point2 a = toScreen(points.get(i), view);
      // The index wraps, so n points give n edges: 3 points give edges 0-1, 1-2 and 2-0.
      Point2 b = toScreen(points.get((i + 1) % points.size()), view);
      if (a == null || b == null) continue;
      double d = segmentDistance(x, y, a, b);
      // Equal distances give the later edge, just as they do for vertices.
      if (d <= best) {
        best = d;
        found = i;
      }
    }
    return found;
  }

  /**
   * Where a world point shows in the view, in its pixels (y down), through the view's projection;
   * null when the view has no projection or the point lies behind its near distance.
   */
  static Point2 toScreen(Point4 point, CaptureArea view) {
    if (point == null || view == null || view.getProjection() == null) return null;
    Projection projection = view.getProjection();
    Vector3d forward = projection.forward();
    Vector3d right = projection.right();
    Vector3d up = new Vector3d();
    // up is right × forward: right (1,0,0) and forward (0,0,-1) give up (0,1,0).
    up.cross(right, forward);
    Vector3d d = new Vector3d(point.x - projection.getEye().x, point.y - projection.getEye().y,
        point.z - projection.getEye().z);
    double depth = d.dot(forward);
    // A point at or before the near distance is not projected, which also keeps the division by
    // depth away from zero and negative values.
    if (depth <= projection.getNear()) return null;
    // the tangents of the half opening angles, read back from the rays through the view's edges
    Vector3d edgeX = projection.directionAt(1, 0);
    Vector3d edgeY = projection.directionAt(0, 1);
    double tanX = edgeX.dot(right) / edgeX.dot(forward);
    double tanY = edgeY.dot(up) / edgeY.dot(forward);
    // nx and ny run from -1 to 1 across the view. With tanX 1 and depth 10, a point 5 to the right
    // gives nx 0.5.
    double nx = d.dot(right) / (depth * tanX);
    double ny = d.dot(up) / (depth * tanY);
    // y is flipped for pixels: nx 0.5 in an 800-pixel-wide view gives x 600, and ny 1 gives y 0 at
    // the top.
    return new Point2((nx + 1) / 2 * view.getWidth(), (1 - ny) / 2 * view.getHeight());
  }

  private static double segmentDistance(double x, double y, Point2 a, Point2 b) {
    double dx = b.x - a.x;
    double dy = b.y - a.y;
    double length2 = dx * dx + dy * dy;
    // t places the nearest point on ab and is clamped to the segment. A zero-length segment
    // measures to a.
    double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / length2));
    return Math.hypot(a.x + t * dx - x, a.y + t * dy - y);
  }

  /**
   * How far (pixels) the world point shows from (x, y) in the view: the distance when it is within the
   * radius, else infinite (also when the point is not in view).
   */
  public static double distance(int x, int y, double wx, double wy, double wz, CaptureArea view, double radius) {
    Point2 p = toScreen(new Point4(wx, wy, wz), view);
    if (p == null) return Double.POSITIVE_INFINITY;
    double d = Math.hypot(p.x - x, p.y - y);
    // Beyond the radius counts as no hit, so callers can compare distances without a separate
    // test.
    return d <= radius ? d : Double.POSITIVE_INFINITY;
  }

  /** The index of the vertex shown nearest (x, y) within the radius, -1 when none is (see {@link #findVertex}). */
  public static int pickVertex(int x, int y, List<Point4> points, boolean[] skip, CaptureArea view, double radius) {
    return findVertex(x, y, points, skip, true, view, radius);
  }

  /**
   * The vertex shown nearest (x, y) within the radius (see {@link #findVertex}):
   * its index and its distance in pixels; null when none is.
   */
  public static javafx.util.Pair<Integer, Double> nearestPoint(int x, int y, List<Point4> points, boolean[] skip,
      CaptureArea view, double radius) {
    int index = findVertex(x, y, points, skip, true, view, radius);
    if (index < 0) return null;
    Point4 p = points.get(index);
    // The distance is computed again for the vertex found; findVertex already placed it within the
    // radius.
    return new javafx.util.Pair<>(index, distance(x, y, p.x, p.y, p.z, view, radius));
  }

  /**
   * How far (pixels) the segment (its two ends, moved by the transform where one is given) shows
   * from the pixel in the view; infinite when it is not in view.
   */
  public static double screenDistance(Point2 pixel, List<Point4> segment, geom.Transform transform, CaptureArea view) {
    if (segment == null || segment.size() < 2) return Double.POSITIVE_INFINITY;
    // Only the first two points of the segment are used.
    Point4 a = new Point4(segment.get(0));
    Point4 b = new Point4(segment.get(1));
    if (transform != null) {
      transform.transform(a);
      transform.transform(b);
    }
    Point2 p = toScreen(a, view);
    Point2 q = toScreen(b, view);
    if (p == null || q == null) return Double.POSITIVE_INFINITY;
    double dx = q.x - p.x, dy = q.y - p.y;
    double length2 = dx * dx + dy * dy;
    // This is the same clamped projection as segmentDistance, taken on the transformed ends.
    double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, ((pixel.x - p.x) * dx + (pixel.y - p.y) * dy) / length2));
    return Math.hypot(p.x + t * dx - pixel.x, p.y + t * dy - pixel.y);
  }
}
