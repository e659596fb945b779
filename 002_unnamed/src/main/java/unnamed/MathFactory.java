package unnamed;

import geom.Matrix4;
import geom.Placeable;
import geom.Transform;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Makes and fills the transforms of part two's geometry (geom types); the twin of {@link AngleMath}.
 */
public final class MathFactory {

	private MathFactory() {
	}

	/** A new identity transform. */
	public static Transform newTransform() {
		Transform transform = new Transform();
		transform.setIdentity();
		return transform;
	}

	/** Puts the rotation (and scale) of {@code rotation} into the transform, keeping its translation. */
	public static void applyMatrix(Transform transform, Matrix4 rotation) {
		transform.setRotationScale(rotation);
	}

	/** Moves the transform by the offset (added to its translation). */
	public static void applyOffset(Transform transform, Placeable offset) {
		if (offset instanceof Tuple3d t) {
			transform.m03 += t.x;
			transform.m13 += t.y;
			transform.m23 += t.z;
		} else if (offset instanceof Tuple3f t) {
			transform.m03 += t.x;
			transform.m13 += t.y;
			transform.m23 += t.z;
		}
	}

	/**
	 * (Part 15, ObjectEditor) The angles (radians) about x, y and z of the matrix's rotation, taken as turned about
	 * x first, then y, then z (as {@link AngleMath#a}).
	 */
	public static double[] toEulerAngles(e.r matrix) {
		return AngleMath.a(new geometry.Transform(matrix));
	}
}
