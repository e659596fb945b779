package unnamed;

import geom.Point32;
import geom.Vector3;

import java.util.List;

/** Estimates the normal of the plane a shape's points lie in. */
public class NormalEstimator {

  private NormalEstimator() {
  }

  /**
   * The unit normal of the points' plane (Newell's method: the points taken in order as a polygon,
   * the normal by the right-hand rule); null when there are fewer than three points or they span no
   * plane.
   */
  public static Vector3 estimate(List<Point32> points) {
    // Fewer than three points bound no area.
    if (points == null || points.size() < 3) return null;
    double nx = 0, ny = 0, nz = 0;
    for (int i = 0; i < points.size(); i++) {
      Point32 a = points.get(i);
      // The index wraps to the first point, so the polygon is closed.
      Point32 b = points.get((i + 1) % points.size());
      // The sums are twice the polygon's area projected on each axis plane. The triangle (0,0,0),
      // (1,0,0), (0,1,0) gives nz = 1 and the normal (0,0,1).
      nx += (a.y - b.y) * (a.z + b.z);
      ny += (a.z - b.z) * (a.x + b.x);
      nz += (a.x - b.x) * (a.y + b.y);
    }
    double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
    // Collinear or repeated points give a length of zero.
    if (length == 0) return null;
    return new Vector3(nx / length, ny / length, nz / length);
  }
}
