package unnamed;

import geom.Point4;

/** Where a ray hit a shape: the point hit. */
public class GeomResult {

  private final Point4 point;

  public GeomResult(Point4 point) {
    this.point = point;
  }

  public Point4 getPoint() {
    return point;
  }
}
