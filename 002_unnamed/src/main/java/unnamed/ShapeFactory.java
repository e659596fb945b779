package unnamed;

import geom.Point4;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Vector3d;

/** Makes the scene node of a shape's part: its mesh, with its appearance, placed at a point. */
public class ShapeFactory {

  private ShapeFactory() {
  }

  /**
   * The mesh placed at the centre with the appearance (a transform group holding it); the flags are kept
   * as the mesh's user data, and the name (null: none) as the group's.
   */
  public static Node create(Point4 center, Geometry mesh, Appearance appearance, int flags, String name) {
    Transform3D at = new Transform3D();
    // Only the centre's x, y and z are used; its fourth coordinate is ignored.
    at.setTranslation(new Vector3d(center.x, center.y, center.z));
    TransformGroup group = new TransformGroup(at);
    Shape3D shape = new Shape3D(mesh, appearance);
    // Autoboxed to an Integer; readers of the user data must cast to Integer.
    shape.setUserData(flags);
    group.addChild(shape);
    if (name != null) {
      group.setName(name);
    }
    return group;
  }

  /**
   * The flat solid of the outline: one face through the points (null: none, an empty solid), placed by the
   * transform (null: as they are).
   */
  public static SolidShape fromOutline(java.util.List<geom.Point32> outline, geom.Transform transform) {
    SolidShape solid = new SolidShape(outline);
    // A null outline gives no points and one face with no corners.
    java.util.List<geom.Point32> points = outline != null ? outline : new java.util.ArrayList<>();
    solid.points = new Point4[points.size()];
    FaceGroup group = new FaceGroup("outline");
    Face face = new Face();
    for (int i = 0; i < points.size(); i++) {
      solid.points[i] = new Point4(points.get(i));
      // The face lists the points in outline order, so its winding is the outline's.
      face.add(i);
    }
    group.add(face);
    solid.faces.add(group);
    if (transform != null) {
      solid.setTransform(transform);
    }
    solid.finish();
    return solid;
  }

  /** The flat solid of the rectangle of the sizes centred in the frame. */
  public static SolidShape fromBox(CurveData frame, double width, double height) {
    return fromOutline(frame.getCorners(0, 0, 0, width, height), null);
  }

  /** The flat solid of the circle of the radius around the frame's origin (32 sides). */
  public static SolidShape fromRound(CurveData frame, double radius) {
    return fromOutline(java.util.Arrays.asList(Sampler.sampleCircle(frame, radius, 32)), null);
  }

  /** The solid joining the rectangle in one frame to the one in the other (its sides; closed: its ends too). */
  public static SolidShape fromBoxes(CurveData entry, double entryWidth, double entryHeight, CurveData exit,
      double exitWidth, double exitHeight, boolean closed) {
    return loft(entry.getCorners(0, 0, 0, entryWidth, entryHeight), exit.getCorners(0, 0, 0, exitWidth, exitHeight), closed);
  }

  /** The solid joining the circle in one frame to the one in the other, 32 sides (closed: its ends too). */
  public static SolidShape fromCones(CurveData entry, double entryRadius, CurveData exit, double exitRadius,
      boolean closed) {
    return loft(java.util.Arrays.asList(Sampler.sampleCircle(entry, entryRadius, 32)),
        java.util.Arrays.asList(Sampler.sampleCircle(exit, exitRadius, 32)), closed);
  }

  /** The sides between two loops of as many points (a quad each), and with {@code closed} the two loops as ends. */
  private static SolidShape loft(java.util.List<geom.Point32> a, java.util.List<geom.Point32> b, boolean closed) {
    // Loops of unequal length are cut to the shorter one; the longer loop's extra points are
    // dropped.
    int n = Math.min(a.size(), b.size());
    SolidShape solid = new SolidShape(null);
    // Points 0 to n-1 are loop a, n to 2n-1 loop b.
    solid.points = new Point4[2 * n];
    for (int i = 0; i < n; i++) {
      solid.points[i] = new Point4(a.get(i));
      solid.points[n + i] = new Point4(b.get(i));
    }
    FaceGroup sides = new FaceGroup("sides");
    for (int i = 0; i < n; i++) {
      // Wraps so the last quad closes the ring; with n = 32, quad 31 uses 31, 0, 32 and 63.
      int j = (i + 1) % n;
      Face quad = new Face();
      quad.add(i);
      quad.add(j);
      quad.add(n + j);
      quad.add(n + i);
      sides.add(quad);
    }
    solid.faces.add(sides);
    if (closed) {
      FaceGroup ends = new FaceGroup("ends");
      Face first = new Face();
      Face last = new Face();
      for (int i = 0; i < n; i++) {
        // The first end runs backwards so it faces the opposite way from the last end.
        first.add(n - 1 - i);
        last.add(n + i);
      }
      ends.add(first);
      ends.add(last);
      solid.faces.add(ends);
    }
    solid.finish();
    return solid;
  }

  /** Gives the shape the geometries (in place of those it had). */
  public static void assign(Shape3D shape, java.util.List<Geometry> geometries) {
    // Old geometries are removed first; a null list leaves the shape with none.
    shape.removeAllGeometries();
    if (geometries != null) {
      for (Geometry g : geometries) {
        shape.addGeometry(g);
      }
    }
  }

  /**
   * The faces of the outline extruded by the height along its normal: the bottom
   * (face 0), the sides (1 to n, one a side from point i to the next) and the top (n + 1), each a polygon
   * (a fan from its first corner); only the faces in the filter (null: all). The inner loops are not cut out.
   */
  public static java.util.List<Geometry> build(java.util.List<geom.Point32> outline, java.util.List<Contour> contours,
      float height, java.util.List<Integer> filter) {
    java.util.List<Geometry> result = new java.util.ArrayList<>();
    // Fewer than three points cannot span a face, so nothing is built.
    if (outline == null || outline.size() < 3) {
      return result;
    }
    geom.Vector3 normal = NormalEstimator.estimate(outline);
    // No normal (for example, a degenerate outline) gives an empty result.
    if (normal == null) {
      return result;
    }
    // Normalized so the offset equals the height in the outline's units: normal (0, 0, 1) and
    // height 2 lift z by 2.
    normal.normalize();
    int n = outline.size();
    java.util.List<geom.Point32> top = new java.util.ArrayList<>(n);
    for (geom.Point32 p : outline) {
      top.add(new geom.Point32((float) (p.x + height * normal.x), (float) (p.y + height * normal.y),
          (float) (p.z + height * normal.z)));
    }
    // Face numbers run 0 to n + 1; with n = 4: 0 bottom, 1 to 4 sides, 5 top.
    for (int face = 0; face < n + 2; face++) {
      // The filter holds face numbers; faces not in it are skipped, so results are not indexed by
      // face number.
      if (filter != null && !filter.contains(face)) {
        continue;
      }
      java.util.List<geom.Point32> loop = new java.util.ArrayList<>();
      if (face == 0) {
        // Reversed so the bottom faces the other way from the top.
        for (int i = n - 1; i >= 0; i--) {
          loop.add(outline.get(i));
        }
      } else if (face == n + 1) {
        loop.addAll(top);
      } else {
        // Side i, n = 4, i = 3: outline 3, outline 0, top 0, top 3.
        int i = face - 1;
        loop.add(outline.get(i));
        loop.add(outline.get((i + 1) % n));
        loop.add(top.get((i + 1) % n));
        loop.add(top.get(i));
      }
      // One fan strip over the whole loop; a concave loop draws wrongly.
      org.jogamp.java3d.TriangleFanArray fan = new org.jogamp.java3d.TriangleFanArray(loop.size(),
          org.jogamp.java3d.GeometryArray.COORDINATES, new int[] { loop.size() });
      for (int i = 0; i < loop.size(); i++) {
        fan.setCoordinate(i, loop.get(i));
      }
      result.add(fan);
    }
    return result;
  }
}
