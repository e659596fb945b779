package unnamed;

import geom.Point4;
import geom.Transform;
import geom.Vector3;

/**
 * The transforms of part two's geometry (geom types) that the dialogs build from what the user entered;
 * the twin of {@link ColorUtil#createTransform}.
 */
public final class ColorTransform {

	private ColorTransform() {
	}

	/**
	 * The transform of TransformDialog's values: a move (by {@code offset} when {@code relative}, else from
	 * {@code position} to {@code absolute}) then a scale by {@code ratio}; taken out of the placement of the
	 * {@code imported} item and given in that of the {@code export} item (each its placement now, see
	 * {@link SceneItem#g()}; none: the scene's own). The items come in the order of ColorUtil.createTransform's.
	 */
	public static Transform build(boolean relative, Point4 position, Vector3 offset, Vector3 absolute, Vector3 ratio,
			Document2 document, ListItem imported, ListItem export) {
		// The move, the scale and each placement are separate transforms, combined below in a
		// fixed order.
		Transform move = MathFactory.newTransform();
		if (relative) {
			move.setTranslation(new org.jogamp.vecmath.Vector3d(offset.x, offset.y, offset.z));
		} else {
			// Absolute mode moves from the current position to the entered one: position (1,2,3)
			// and absolute (4,2,0) give a move of (3,0,-3).
			move.setTranslation(new org.jogamp.vecmath.Vector3d(absolute.x - position.x, absolute.y - position.y,
					absolute.z - position.z));
		}
		Transform scale = MathFactory.newTransform();
		// Only the diagonal is set, so the result is a pure scale with no turn or shear.
		scale.m00 = ratio.x;
		scale.m11 = ratio.y;
		scale.m22 = ratio.z;
		Transform result = MathFactory.newTransform();
		if (imported != null) {
			// The placement is copied so that invert leaves the item's own placement unchanged.
			Transform out = new Transform(imported.g());
			out.invert();
			result.mul(out);
		}
		// The product runs inverse(imported) · move · scale · export, and swapping factors changes
		// the result because matrix products do not commute.
		result.mul(move);
		result.mul(scale);
		if (export != null) {
			result.mul(new Transform(export.g()));
		}
		return result;
	}

	/** The transform a scene gets when nothing places it otherwise: the identity. */
	public static Transform defaultTransform() {
		return MathFactory.newTransform();
	}

	/** The move the transform gives the placement's origin. */
	public static geom.Vector3 apply(geom.Matrix42 placement, Transform transform) {
		// Only the placement's translation column is taken, so the result is how far that origin
		// moves.
		org.jogamp.vecmath.Point3d origin = new org.jogamp.vecmath.Point3d(placement.m03, placement.m13, placement.m23);
		org.jogamp.vecmath.Point3d moved = new org.jogamp.vecmath.Point3d(origin);
		transform.transform(moved);
		return new geom.Vector3(moved.x - origin.x, moved.y - origin.y, moved.z - origin.z);
	}

	/**
	 * The point as a vector of the same coordinates (where the placement built from
	 * it moves to); the twin of {@link ColorUtil#convert(org.jogamp.vecmath.Point3d)}.
	 */
	public static Vector3 toCoordinates(Point4 point) {
		return new Vector3(point);
	}

	/** The point moved by the transform. */
	public static Point4 transform(geom.Point32 point, Transform transform) {
		Point4 moved = new Point4(point);
		transform.transform(moved);
		return moved;
	}

	/**
	 * (002 ToolPanel) Takes a vector of the scene (picked by a tool) into the placement of the session's active
	 * item, as {@link #build} gives its transform in the placement of its export item; unchanged where no item is
	 * active. Only the turn of the placement applies (a vector has no position).
	 */
	public static void apply(Vector3 vector) {
		ListItem item = ActiveSession.getInstance().getActiveItem();
		if (item != null) {
			new Transform(item.g()).transform(vector);
		}
	}

	/**
	 * The inverse of the placement (the given one stays as it is), as the 001 twin
	 * TiledImageRenderer takes {@link ColorUtil#inverse} of its placement at the same place.
	 */
	public static Transform convert(Transform transform) {
		// The copy keeps the caller's transform as it is.
		Transform result = new Transform(transform);
		result.invert();
		return result;
	}
}
