package unnamed;

import geom.Point32;

import java.util.List;

/** The bounds of a shape's points. */
public class BoundsCalc {

  private BoundsCalc() {
  }

  /** The box holding all the points (an undefined box when there are none). */
  public static BoundingBox of(List<Point32> points) {
    BoundingBox box = new BoundingBox();
    if (points != null) {
      for (Point32 p : points) {
        box.include(p.x, p.y, p.z);
      }
    }
    return box;
  }

  /**
   * The edge of the outline through the points nearest the point (closed: the
   * last point back to the first too): its index and ends; null for fewer than two points.
   */
  public static BoundsHit nearestEdge(geom.Point4 point, List<Point32> points, boolean closed) {
    if (point == null || points == null || points.size() < 2) {
      return null;
    }
    // An open outline has one edge fewer: with 4 points, closed gives edges 0 to 3 (3 back to 0),
    // open gives 0 to 2.
    int count = closed ? points.size() : points.size() - 1;
    int best = -1;
    double bestDistance = Double.POSITIVE_INFINITY;
    for (int i = 0; i < count; i++) {
      Point32 a = points.get(i);
      Point32 b = points.get((i + 1) % points.size());
      double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
      double length2 = dx * dx + dy * dy + dz * dz;
      // Projection of the point onto the edge, clamped to 0..1 so the nearest spot stays on the
      // segment; a zero-length edge uses its start.
      double t = length2 == 0 ? 0
          : Math.max(0, Math.min(1, ((point.x - a.x) * dx + (point.y - a.y) * dy + (point.z - a.z) * dz) / length2));
      double px = a.x + t * dx - point.x, py = a.y + t * dy - point.y, pz = a.z + t * dz - point.z;
      // Squared distance is enough to compare, so no square root is taken.
      double d = px * px + py * py + pz * pz;
      // Strict comparison keeps the first edge on a tie.
      if (d < bestDistance) {
        bestDistance = d;
        best = i;
      }
    }
    List<geom.Point4> segment = new java.util.ArrayList<>(2);
    segment.add(new geom.Point4(points.get(best)));
    segment.add(new geom.Point4(points.get((best + 1) % points.size())));
    return new BoundsHit(best, segment);
  }
}
