package unnamed;

import geom.Matrix4;
import geom.Matrix42;
import geom.Point4;
import geom.Placeable;
import geom.Transform;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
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
		// Only double and float tuples move the transform; any other Placeable, or null, leaves it
		// as it is.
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
	 * The angles (radians) about x, y and z of the matrix's rotation, taken as turned about
	 * x first, then y, then z (as {@link AngleMath#a}).
	 */
	public static double[] toEulerAngles(Matrix4d matrix) {
		return AngleMath.a(new geometry.Transform(matrix));
	}

	// Placement matrices of the scene's nodes: combined transforms, moved points, text form

	/** The name of a matrix row's line in {@link #toLines}: the prefix and the row's index. */
	public static final String ROW_PREFIX = "m";
	/** The separator of a row line's name and values. */
	public static final String SEPARATOR = " ";

	/** The transform of the product of the parts, in order (matrices; a null part is left out). */
	public static Transform combine(Object[] parts) {
		// Starts from the identity, so an empty array, or one without Matrix4d parts, gives the
		// identity.
		Transform product = newTransform();
		for (Object part : parts) {
			if (part instanceof Matrix4d m) {
				// Multiplied on the right in array order: {A, B} gives A·B, so B acts on a point
				// first. Parts of any other type are skipped, as nulls are.
				product.mul(m);
			}
		}
		return product;
	}

	/** The point moved by the transform (a new point; null transform: unmoved). */
	public static Point4 transform(Transform transform, Point4 point) {
		// A copy is moved, so the caller's point stays as it was.
		Point4 result = new Point4(point);
		if (transform != null) {
			transform.transform(result);
		}
		return result;
	}

	/** The matrix as four lines of text, a row each: {@link #ROW_PREFIX} and the row's index, then its values. */
	public static List<String> toLines(Matrix42 matrix) {
		List<String> lines = new ArrayList<>(4);
		for (int row = 0; row < 4; row++) {
			// Each line is "m" and a one-digit row index, then the row's four values, each after a
			// space. parseInto reads only that last digit of the name.
			StringBuilder line = new StringBuilder(ROW_PREFIX).append(row);
			for (int col = 0; col < 4; col++) {
				line.append(SEPARATOR).append(matrix.getElement(row, col));
			}
			lines.add(line.toString());
		}
		return lines;
	}

	/** Reads a row line of {@link #toLines}, split into its name and values, into that row of the matrix. */
	public static void parseInto(String[] tokens, Matrix42 matrix) {
		String name = tokens[0];
		// Only the name's last character counts, so "m3" and "x3" both address row 3. A non-digit
		// gives -1 and is rejected below; an empty name throws.
		int row = Character.digit(name.charAt(name.length() - 1), 10);
		if (row < 0 || row > 3) {
			throw new IllegalArgumentException(name);
		}
		// Missing values leave the rest of the row unchanged, and tokens past the fourth value are
		// ignored. A token that is not a number throws NumberFormatException.
		for (int col = 0; col < 4 && col + 1 < tokens.length; col++) {
			matrix.setElement(row, col, Double.parseDouble(tokens[col + 1]));
		}
	}
}
