package unnamed;

import geometry.Matrix3;
import geometry.Matrix4;

/**
 * Inverses of the program's matrices, leaving the given matrix as it is.
 */
public final class MatrixUtil {

	private MatrixUtil() {
	}

	/** The inverse of the matrix; fails (SingularMatrixException) when it has none. */
	public static Matrix3 invert(Matrix3 matrix) {
		Matrix3 inverse = new Matrix3();
		// The inverse is built in a new matrix, so the argument keeps its values.
		inverse.set(matrix);
		inverse.invert();
		return inverse;
	}

	/** The inverse of the matrix; fails (SingularMatrixException) when it has none. */
	public static Matrix4 invertMatrix4(Matrix4 matrix) {
		Matrix4 inverse = new Matrix4(matrix);
		inverse.invert();
		return inverse;
	}
}
