package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * The matrix steps of the schedule: identities, composing placements, and writing a placement.
 */
public class Matrices {

	private Matrices() {
	}

	public static Matrix4f identity4f() {
		Matrix4f m = new Matrix4f();
		m.setIdentity();
		return m;
	}

	public static Matrix4d identity4d() {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		return m;
	}

	/** {@code base} times {@code matrix} (a null one counts as the identity). */
	public static Matrix4d compose(Matrix4f base, Matrix4d matrix) {
		// The product is base times matrix, with base widened to double precision; neither
		// argument is changed.
		Matrix4d result = base != null ? new Matrix4d(base) : identity4d();
		if (matrix != null) {
			result.mul(matrix);
		}
		return result;
	}

	/** The product of the matrices from left to right (null ones left out). */
	public static Matrix4d composeAll(Matrix4d[] matrices) {
		Matrix4d result = identity4d();
		// Null entries are skipped and an empty array gives the identity.
		for (Matrix4d m : matrices) {
			if (m != null) {
				result.mul(m);
			}
		}
		return result;
	}

	/** A transform of the schedule holding the given matrix (the identity for none). */
	public static Matrix4d toTransform(Matrix4d matrix) {
		return matrix != null ? new Matrix4d(matrix) : identity4d();
	}

	/**
	 * Writes a placement as one text line: the label and the sixteen values row by row behind the
	 * prefix, separated by blanks (a failed write is logged).
	 */
	public static void writeMatrix(Matrix4f matrix, DataOutputStream out, String label, String prefix) {
		StringBuilder line = new StringBuilder();
		// A null prefix or label is written as nothing.
		line.append(prefix != null ? prefix : "").append(label != null ? label : "");
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				// Row-major order with a blank before every value, so the line reads prefix,
				// label, then " v00 v01 ... v33".
				line.append(' ').append(matrix.getElement(row, column));
			}
		}
		line.append('\n');
		try {
			// writeBytes keeps only the low byte of each char, so a non-ASCII prefix or label
			// would be written altered.
			out.writeBytes(line.toString());
		} catch (IOException e) {
			// A failed write is only logged; the caller gets no sign that the line is missing.
			Log.log.error(Log.stackTrace(e));
		}
	}

	/** The identity matrix. */
	public static geometry.Matrix4 identity() {
		geometry.Matrix4 m = new geometry.Matrix4();
		m.setIdentity();
		return m;
	}

	/** The inverse of the matrix; none for none or a singular one. */
	public static geometry.Matrix4 inverse(geometry.Matrix4 matrix) {
		// The exact-zero test returns null for singular matrices before invert is reached; nearly
		// singular ones are still inverted.
		if (matrix == null || matrix.determinant() == 0) {
			return null;
		}
		geometry.Matrix4 m = new geometry.Matrix4(matrix);
		m.invert();
		return m;
	}

	/** The product of the matrices from left to right; none when one of them is none. */
	public static geometry.Matrix4 multiply(geometry.Matrix4[] matrices) {
		geometry.Matrix4 result = identity();
		for (geometry.Matrix4 m : matrices) {
			// Unlike composeAll, a null entry here makes the whole product null.
			if (m == null) {
				return null;
			}
			result.mul(m);
		}
		return result;
	}

	/**
	 * The product of the transforms from left to right; a missing one is
	 * none (the identity): a view without a transform of its own.
	 */
	public static geometry.Matrix4 multiply(geometry.Transform[] transforms) {
		geometry.Matrix4 result = identity();
		for (geometry.Transform t : transforms) {
			// Null transforms count as the identity here.
			if (t != null) {
				result.mul(t);
			}
		}
		return result;
	}

	/** Takes a row of the matrix from a description line split at its separator, as {@link #toStrings} writes it. */
	public static void applyTransform(String[] line, geometry.Matrix4 matrix) {
		AngleMath.parse(line, matrix);
	}

	/** The matrix as description lines, a row a line ({@code matrix<row>=} and its four values). */
	public static java.util.List<String> toStrings(geometry.Matrix4 matrix) {
		java.util.List<String> lines = new java.util.ArrayList<>();
		for (int row = 0; row < 4; row++) {
			StringBuilder line = new StringBuilder("matrix" + row + "=");
			for (int column = 0; column < 4; column++) {
				// Single blanks between values and none after "=", e.g. "matrix0=1.0 0.0 0.0 0.0".
				line.append(column > 0 ? " " : "").append(matrix.getElement(row, column));
			}
			lines.add(line.toString());
		}
		return lines;
	}

	/** Reads a matrix as {@link #writeMatrix(geometry.Matrix4, DataOutputStream, int, int)} writes it (floats when {@code singlePrecision}). */
	public static geometry.Matrix4 readMatrix(java.io.DataInputStream in, boolean singlePrecision) throws IOException {
		return AngleMath.readMatrix(in, singlePrecision);
	}

	/** Writes the matrix's sixteen entries as doubles, row by row (any mode, any flags). */
	public static void writeMatrix(geometry.Matrix4 matrix, DataOutputStream out, int mode, int flags) throws IOException {
		AngleMath.write(matrix, out, mode, flags);
	}

	/** The placement whose columns are the axes and whose translation is the offset. */
	public static geometry.RotationMatrix fromAxes(geometry.Vector3 x, geometry.Vector3 y, geometry.Vector3 z, geometry.ClipPlane offset) {
		Matrix4d m = new Matrix4d();
		m.setIdentity();
		// The axes become columns 0 to 2 with w 0 and the offset column 3 with w 1, so points take
		// the offset and directions do not.
		m.setColumn(0, x.x, x.y, x.z, 0);
		m.setColumn(1, y.x, y.y, y.z, 0);
		m.setColumn(2, z.x, z.y, z.z, 0);
		m.setColumn(3, offset.x, offset.y, offset.z, 1);
		return new geometry.RotationMatrix(new org.jogamp.java3d.Transform3D(m));
	}
}
