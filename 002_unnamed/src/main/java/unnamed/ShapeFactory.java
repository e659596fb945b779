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
    at.setTranslation(new Vector3d(center.x, center.y, center.z));
    TransformGroup group = new TransformGroup(at);
    Shape3D shape = new Shape3D(mesh, appearance);
    shape.setUserData(flags);
    group.addChild(shape);
    if (name != null) {
      group.setName(name);
    }
    return group;
  }
}
