package unnamed;

import geom.Point32;
import geom.Point4;
import geom.Vector3;
import geom.Vector32;

import java.util.ArrayList;
import java.util.List;

/**
 * The flat polygon through a shape's outline points: its plane (normal by the right-hand rule of the
 * points' order, origin at the first point, X axis towards the second) and its outline within it.
 * Distances are measured to the polygon itself, containment within its outline.
 */
public class PolygonSurface implements Surface {

  private final List<Point32> points;
  private final CurveData frame = new CurveData();
  private final List<double[]> local = new ArrayList<>();
  private final boolean valid;

  /**
   * The polygon through the points; with {@code closed} the last point repeats the first and is left
   * out.
   */
  public PolygonSurface(List<Point32> points, boolean closed) {
    List<Point32> own = points != null ? new ArrayList<>(points) : new ArrayList<>();
    // A closed outline repeats its first point at the end. Dropping the repeat keeps that point
    // from counting twice in the normal, the edges and the containment test. A single point is
    // kept.
    if (closed && own.size() > 1) {
      own.remove(own.size() - 1);
    }
    this.points = own;
    Vector3 normal = NormalEstimator.estimate(own);
    // The X axis needs two points; with fewer the surface is invalid.
    Vector32 x = own.size() > 1 ? VectorMath.direction(own.get(0), own.get(1)) : null;
    // An invalid surface keeps an unset frame and an empty local outline, and every query checks
    // this flag first.
    valid = normal != null && x != null;
    if (valid) {
      frame.setOrigin(own.get(0));
      Vector32 n = new Vector32(normal);
      Vector32 y = new Vector32();
      // Y is the normal crossed with x, the in-plane axis a quarter turn from x.
      y.cross(n, x);
      frame.setAxes(x, y, false, false);
      for (Point32 p : own) {
        Point4 q = frame.toLocal(new Point4(p));
        // Only the in-plane coordinates are kept, so containment is tested in two dimensions.
        local.add(new double[] { q.x, q.y });
      }
    }
  }

  @Override
  public boolean isValid() {
    return valid;
  }

  @Override
  public boolean hasGeometry() {
    return valid;
  }

  /** The distance of the world point from the polygon: from its plane over the outline, else from its edges. */
  @Override
  public double distanceTo(double x, double y, double z) {
    if (!valid) return Double.POSITIVE_INFINITY;
    // Over the outline, the nearest point lies straight along the normal, so the local z is the
    // distance.
    if (contains(x, y, z)) {
      return Math.abs(frame.toLocalZ(x, y, z));
    }
    double best = Double.POSITIVE_INFINITY;
    for (int i = 0; i < points.size(); i++) {
      // Outside the outline, the nearest point is on an edge. The modulo adds the closing edge
      // from the last point to the first.
      best = Math.min(best, segmentDistance(x, y, z, points.get(i), points.get((i + 1) % points.size())));
    }
    return best;
  }

  @Override
  public double distance(double x, double y, double z) {
    return distanceTo(x, y, z);
  }

  @Override
  public CurveData getFrame() {
    return frame;
  }

  /** The indices of the outline points in order; closed: the first again at the end. */
  @Override
  public List<Integer> getIndices(boolean closed) {
    List<Integer> indices = new ArrayList<>();
    for (int i = 0; i < points.size(); i++) {
      indices.add(i);
    }
    if (closed && !points.isEmpty()) {
      indices.add(0);
    }
    return indices;
  }

  /** Whether the world point, seen along the normal, lies within the outline. */
  @Override
  public boolean contains(double x, double y, double z) {
    if (!valid) return false;
    Point4 q = frame.toLocal(new Point4(x, y, z));
    boolean inside = false;
    // This is an even-odd crossing test. j trails i, so each pass tests the edge from j to i,
    // starting with the closing edge. A horizontal edge fails the first condition, so the division
    // never has a zero denominator.
    for (int i = 0, j = local.size() - 1; i < local.size(); j = i++) {
      double[] a = local.get(i);
      double[] b = local.get(j);
      if ((a[1] > q.y) != (b[1] > q.y) && q.x < (b[0] - a[0]) * (q.y - a[1]) / (b[1] - a[1]) + a[0]) {
        inside = !inside;
      }
    }
    return inside;
  }

  private static double segmentDistance(double x, double y, double z, Point32 a, Point32 b) {
    double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
    double length2 = dx * dx + dy * dy + dz * dz;
    // A zero-length edge measures to its point, and t is clamped to the segment. Example:
    // a=(0,0,0), b=(2,0,0) and point (1,1,0) give t=0.5, nearest point (1,0,0), distance 1.
    double t = length2 == 0 ? 0 : ((x - a.x) * dx + (y - a.y) * dy + (z - a.z) * dz) / length2;
    t = Math.max(0, Math.min(1, t));
    double px = a.x + t * dx - x, py = a.y + t * dy - y, pz = a.z + t * dz - z;
    return Math.sqrt(px * px + py * py + pz * pz);
  }

  /**
   * Where the ray from the point along the direction meets the polygon, within
   * the reach (along the ray): the hit with the polygon's normal; null where it misses. With
   * {@code frontOnly} a ray coming from behind the polygon (along its normal) misses it.
   */
  public ColorPoint intersect(Point4 origin, Vector3 direction, boolean frontOnly, double reach) {
    if (!valid) {
      return null;
    }
    Vector32 n = frame.normal();
    Point4 o = frame.getOrigin();
    double denominator = direction.x * n.x + direction.y * n.y + direction.z * n.z;
    // A ray parallel to the plane (|d·n| < 1e-12) never meets it. With frontOnly, a positive d·n
    // runs along the normal, so the ray comes from behind.
    if (Math.abs(denominator) < 1e-12 || (frontOnly && denominator > 0)) {
      return null;
    }
    // t is counted in direction lengths, so reach is compared with t times that length; the
    // direction need not be unit length. A negative t lies behind the origin.
    double t = ((o.x - origin.x) * n.x + (o.y - origin.y) * n.y + (o.z - origin.z) * n.z) / denominator;
    double length = direction.length();
    if (t < 0 || t * length > reach) {
      return null;
    }
    double x = origin.x + t * direction.x, y = origin.y + t * direction.y, z = origin.z + t * direction.z;
    if (!contains(x, y, z)) {
      return null;
    }
    ColorPointImpl hit = new ColorPointImpl();
    hit.setPosition((float) x, (float) y, (float) z);
    hit.setNormal(new Vector32(n));
    return hit;
  }

  /** The length of the polygon's edge from point i to the next (the last to the first). */
  public double edgeDistance(int i) {
    if (points.isEmpty()) {
      return 0;
    }
    // Indices wrap modulo the count, so the last index gives the closing edge.
    return points.get(i % points.size()).distance(points.get((i + 1) % points.size()));
  }

  /** Writes the points to the buffer: their number, then x, y and z of each. */
  public static void write(java.nio.ByteBuffer stream, List<Point32> points) {
    // The count comes first so a reader knows how many triples follow: 4 bytes, then 12 per point,
    // so 3 points take 40 bytes.
    stream.putInt(points.size());
    for (Point32 p : points) {
      stream.putFloat(p.x);
      stream.putFloat(p.y);
      stream.putFloat(p.z);
    }
  }
}
