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
}
