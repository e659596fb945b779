package unnamed;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3f;

/**
 * The view context under the name the second part's files use; it is the same thing as
 * {@link Camera}, whose members those files reach under other names.
 */
public abstract class CameraSolver extends Camera
{
	/** The name used in file names; see {@link Camera#getName(boolean)}. */
	public String getTag(boolean full)
	{
		return getName(full);
	}

	/** The item of the session's list that is active now; null while none is. */
	public ListItem getParentItem()
	{
		// Reads the session at each call, so the answer follows the item active at that moment.
		return ActiveSession.getInstance().getActiveItem();
	}

	/** The item the session's list starts with; null while it has none. */
	public ListItem getRootItem()
	{
		ListItem[] items = ActiveSession.getItems(true);
		// An empty list gives null rather than an index error.
		return items.length > 0 ? items[0] : null;
	}

	/** {@link Camera#project(geometry.Vector3, boolean)} in the second part's vector type. */
	public geom.Vector3 project(geom.Vector3 v, boolean direction)
	{
		return new geom.Vector3(project(new geometry.Vector3(v.x, v.y, v.z), direction));
	}

	/**
	 * The solver's view transform ({@link Camera#getViewTransform(boolean)}): times a
	 * placement, the placement as the view shows it (as ItemEditorPanel shows one through project).
	 */
	public static Matrix4d computeTransform(CameraSolver solver, boolean local)
	{
		// A fresh Matrix4d, so changing it leaves the view's transform as it was.
		return new Matrix4d(solver.getViewTransform(local));
	}

	/** The point (x, y, z) as the view shows it, in the world: {@link #toWorld}. */
	public Point3f getPosition(float x, float y, float z, boolean direction)
	{
		geometry.ClipPlane world = toWorld(x, y, z, direction);
		// Narrowed from double to float, so coordinates beyond float precision are rounded.
		return new Point3f((float) world.x, (float) world.y, (float) world.z);
	}

	/**
	 * The position of the session's item of that name (its placement's origin), as the
	 * view shows it ({@link Camera#project(double, double, double, boolean)}, as ItemEditorPanel shows an entry's end
	 * offset); the origin when the session holds no item of that name.
	 */
	public Point3f getPosition(String name, boolean direction)
	{
		for (ListItem item : ActiveSession.getItems(true))
		{
			// The first item with the name wins; items with no name are skipped, and a null name
			// matches nothing.
			if (item.getName() != null && item.getName().equals(name))
			{
				geometry.Matrix4 placement = item.g();
				geometry.Vector34 shown = project(placement.m03, placement.m13, placement.m23, direction);
				return new Point3f((float) shown.x, (float) shown.y, (float) shown.z);
			}
		}
		// Not found gives (0, 0, 0), the same as an item placed at the origin.
		return new Point3f();
	}

	/**
	 * The scale factors given in the scene's coordinates, as factors of the scene
	 * itself: each divided by the scale of the scene's placement along its axis; without a scene as given.
	 * (Camera.convertScale's twin.)
	 */
	public static geom.Vector3 convert(geom.Vector3 scale, Scene2 scene, Document2 document)
	{
		if (scene == null)
		{
			return new geom.Vector3(scale.x, scale.y, scale.z);
		}
		geometry.Matrix4 m = scene.getTransformMatrix();
		// Each column's length is the placement's scale along that axis, whatever the rotation: a
		// column (0, 3, 4) gives 5, so a scale of 10 becomes 2. A zero column gives an infinite or
		// NaN factor.
		double fx = Math.sqrt(m.m00 * m.m00 + m.m10 * m.m10 + m.m20 * m.m20);
		double fy = Math.sqrt(m.m01 * m.m01 + m.m11 * m.m11 + m.m21 * m.m21);
		double fz = Math.sqrt(m.m02 * m.m02 + m.m12 * m.m12 + m.m22 * m.m22);
		return new geom.Vector3(scale.x / fx, scale.y / fy, scale.z / fz);
	}

	/** The folders the view takes its files in from by itself. */
	public Autoload getAutoload() {
		// A new Autoload on each call; nothing is kept between calls.
		return new Autoload(this);
	}

	/**
	 * The point in the frame of the document: a project document has no frame of its own in
	 * the scene (see {@link Camera#toLocal}), so the same point (a copy).
	 */
	public static geom.Point4 transform(geom.Point4 point, Document2 document) {
		return point == null ? null : new geom.Point4(point.x, point.y, point.z);
	}

	/**
	 * The world point (x, y, z) as the view shows it ({@link Camera#project(double,
	 * double, double, boolean)}, as ItemEditorPanel shows an entry's position), in the second part's point type.
	 */
	public geom.Point4 toPoint(double x, double y, double z, boolean direction)
	{
		return new geom.Point4(project(x, y, z, direction));
	}

	/** The point (x, y, z) of the view's coordinates in the world ({@link Camera#toWorld}). */
	public geom.Point4 toModel(double x, double y, double z, boolean direction)
	{
		return new geom.Point4(toWorld(x, y, z, direction));
	}

	/** The world point (x, y, z) in the view's coordinates ({@link Camera#toLocal}). */
	public geom.Point4 toDisplay(double x, double y, double z, boolean direction)
	{
		return new geom.Point4(toLocal(x, y, z, direction));
	}

	/**
	 * A point of the document's scene in world coordinates: the scene's placement
	 * applied; without a scene as given.
	 */
	public static geom.Point4 toWorld(geom.Point4 point, Document2 document, Scene2 scene)
	{
		if (scene == null)
		{
			return new geom.Point4(point.x, point.y, point.z);
		}
		geometry.Matrix4 m = scene.getTransformMatrix();
		// The full affine product, translation m03, m13, m23 included, with the bottom row taken
		// as 0 0 0 1. With m the identity and m03 = 5, (1, 2, 3) becomes (6, 2, 3).
		return new geom.Point4(
				m.m00 * point.x + m.m01 * point.y + m.m02 * point.z + m.m03,
				m.m10 * point.x + m.m11 * point.y + m.m12 * point.z + m.m13,
				m.m20 * point.x + m.m21 * point.y + m.m22 * point.z + m.m23);
	}

	/**
	 * A direction of the document's scene in world coordinates: turned by the scene's
	 * placement and made unit length; without a scene as given.
	 */
	public static geom.Vector3 toWorldDirection(geom.Vector3 direction, Document2 document, Scene2 scene)
	{
		if (scene == null)
		{
			return new geom.Vector3(direction.x, direction.y, direction.z);
		}
		geometry.Matrix4 m = scene.getTransformMatrix();
		// No translation here: a direction only turns.
		geom.Vector3 v = new geom.Vector3(
				m.m00 * direction.x + m.m01 * direction.y + m.m02 * direction.z,
				m.m10 * direction.x + m.m11 * direction.y + m.m12 * direction.z,
				m.m20 * direction.x + m.m21 * direction.y + m.m22 * direction.z);
		// A zero-length result is returned as is, since normalising it would divide by zero.
		if (v.lengthSquared() > 0)
		{
			v.normalize();
		}
		return v;
	}

	/**
	 * The point (x, y, z) of the solver's view in the world ({@link #toModel}): a position
	 * picked in the view, where the 3D cursor goes.
	 */
	public static geom.Point4 transform(double x, double y, double z, CameraSolver solver)
	{
		// false: taken as a point, so the view's translation applies.
		return solver.toModel(x, y, z, false);
	}

	/** A direction of the solver's view (a pointer ray) in the world ({@link #toModel}). */
	public static geom.Vector3 transform(geom.Vector3 direction, CameraSolver solver)
	{
		// true: taken as a direction, turned but not moved.
		return new geom.Vector3(solver.toModel(direction.x, direction.y, direction.z, true));
	}

	/**
	 * The viewpoint: the origin of the view's coordinates in the world ({@link #toModel}), in
	 * the frame of the document ({@link #transform(geom.Point4, Document2)}); null for the world's.
	 */
	public geom.Point4 getPoint(Document2 document)
	{
		// The view's origin, taken as a point, gives the eye's position in the world.
		return transform(toModel(0, 0, 0, false), document);
	}

	/** {@link #transform(geom.Point4, Document2)} for a single-precision point. */
	public static geom.Point3 transformPoint(geom.Point3 point, Document2 document)
	{
		if (point == null)
		{
			return null;
		}
		geom.Point4 moved = transform(new geom.Point4(point.x, point.y, point.z), document);
		// Narrowed back to float after the double-precision transform.
		return new geom.Point3((float) moved.x, (float) moved.y, (float) moved.z);
	}

	// The 002 twin of Camera.getDocuments(): the outline rows of the project.

	/** The root of the outline rows of the camera's project. */
	private final DetailedRow rows = new DetailedRow();

	public DetailedRow getRows() {
		return rows;
	}
}
