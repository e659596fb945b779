package unnamed;

/**
 * Angles as the settings give them (degrees) and as the program works with them (radians).
 */
public class AngleUtil {

	private AngleUtil() {
	}

	public static double toRadians(double degrees) {
		// 180 degrees give pi, and 90 give pi / 2.
		return degrees * Math.PI / 180.0;
	}

	public static double toDegrees(double radians) {
		return radians * 180.0 / Math.PI;
	}

	/** The transform whose columns are the axes and whose translation is the origin. */
	public static geom.Transform createTransform(geom.Point4 origin, geom.Vector3 x, geom.Vector3 y, geom.Vector3 z) {
		geom.Transform t = new geom.Transform();
		t.setIdentity();
		// The axes go in with w 0, as directions, and the origin with w 1, as a point. The axes
		// are taken as given, without normalising.
		t.setColumn(0, x.x, x.y, x.z, 0);
		t.setColumn(1, y.x, y.y, y.z, 0);
		t.setColumn(2, z.x, z.y, z.z, 0);
		t.setColumn(3, origin.x, origin.y, origin.z, 1);
		return t;
	}

	/** The inverse of a transform (a new one). */
	public static geom.Transform invert(geom.Transform t) {
		// The copy keeps the argument unchanged.
		geom.Transform result = new geom.Transform(t);
		result.invert();
		return result;
	}

	/** The product of the transforms, left to right (the last one applied first). */
	public static geom.Transform multiply(geom.Transform... transforms) {
		geom.Transform result = new geom.Transform();
		result.setIdentity();
		for (geom.Transform t : transforms) {
			// Each factor multiplies on the right, so the last one acts on a point first. No
			// factors give the identity.
			result.mul(t);
		}
		return result;
	}

	/** The inverse of a 3x3 matrix (a new one). */
	public static geom.Matrix4 invert(geom.Matrix4 m) {
		geom.Matrix4 result = new geom.Matrix4(m);
		result.invert();
		return result;
	}

	/** A new identity pose. */
	public static geom.Matrix42 identity() {
		geom.Matrix42 m = new geom.Matrix42();
		m.setIdentity();
		return m;
	}

	/** The inverse of a pose (a new one). */
	public static geom.Matrix42 inverse(geom.Matrix42 m) {
		geom.Matrix42 result = new geom.Matrix42(m);
		result.invert();
		return result;
	}

	/** The product of the poses, left to right (the last one applied first). */
	public static geom.Matrix42 multiply(geom.Matrix42[] matrices) {
		geom.Matrix42 result = identity();
		for (geom.Matrix42 m : matrices) {
			result.mul(m);
		}
		return result;
	}

	/** The rotation that turns the first pose's orientation into the second's. */
	public static org.jogamp.vecmath.AxisAngle4d rotationBetween(geom.Matrix42 from, geom.Matrix42 to) {
		org.jogamp.vecmath.Matrix3d a = new org.jogamp.vecmath.Matrix3d();
		org.jogamp.vecmath.Matrix3d b = new org.jogamp.vecmath.Matrix3d();
		from.getRotationScale(a);
		to.getRotationScale(b);
		// After this, b holds to times the inverse of from: the rotation that, applied after from,
		// gives to.
		a.invert();
		b.mul(a);
		org.jogamp.vecmath.AxisAngle4d rotation = new org.jogamp.vecmath.AxisAngle4d();
		rotation.set(b);
		return rotation;
	}

	/** A pose as text: its four rows, one a line, the values of a row separated by a space. */
	public static String toText(geom.Matrix42 m) {
		StringBuilder sb = new StringBuilder();
		double[] row = new double[4];
		for (int r = 0; r < 4; r++) {
			m.getRow(r, row);
			if (r > 0) {
				sb.append('\n');
			}
			for (int c = 0; c < 4; c++) {
				if (c > 0) {
					sb.append(' ');
				}
				// Doubles are written in full, so parseDouble in readRow reads back the same
				// value.
				sb.append(row[c]);
			}
		}
		return sb.toString();
	}

	/** An empty (all zero) pose, to read rows into with {@link #readRow}. */
	public static geom.Matrix42 createMatrix() {
		return new geom.Matrix42();
	}

	/** Puts the values of one row of {@link #toText} into the first row of the pose still empty (all zero). */
	public static void readRow(String[] values, geom.Matrix42 m) {
		double[] row = new double[4];
		for (int r = 0; r < 4; r++) {
			m.getRow(r, row);
			// A row counts as empty when all four entries are zero. A row read as all zeros is
			// therefore filled again by the next call, and calls after four filled rows change
			// nothing.
			if (row[0] == 0 && row[1] == 0 && row[2] == 0 && row[3] == 0) {
				// Fewer than four values leave the rest zero, and extra values are ignored. A
				// value that is not a number throws.
				for (int c = 0; c < 4 && c < values.length; c++) {
					row[c] = Double.parseDouble(values[c].trim());
				}
				m.setRow(r, row);
				return;
			}
		}
	}

	/**
	 * The view transform of a pivot, a turn about an axis, a placement and a scale:
	 * {@link AngleMath#compose} (its twin SettingsFrame's) in the second part's transform type.
	 */
	public static geom.Transform buildTransform(double tx, double ty, double tz, double angle, double ax, double ay,
			double az, double px, double py, double pz, double sx, double sy, double sz) {
		return new geom.Transform(AngleMath.compose(tx, ty, tz, angle, ax, ay, az, px, py, pz, sx, sy, sz));
	}

	/** Writes the placement: its sixteen entries, row by row. */
	public static void writeCurve(geom.Matrix42 placement, java.io.DataOutputStream out) throws java.io.IOException {
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++) {
				// Sixteen doubles of eight bytes, 128 bytes, row by row. readCurve reads in the
				// same order.
				out.writeDouble(placement.getElement(r, c));
			}
		}
	}

	/**
	 * Reads a placement {@link #writeCurve} wrote; with {@code affineOnly} only its first
	 * three rows were written (the last is 0 0 0 1).
	 */
	public static geom.Matrix42 readCurve(java.io.DataInputStream in, boolean affineOnly) throws java.io.IOException {
		// The reader starts from the identity, so with affineOnly the fourth row stays 0 0 0 1
		// after 96 bytes are read.
		geom.Matrix42 m = identity();
		for (int r = 0; r < (affineOnly ? 3 : 4); r++) {
			for (int c = 0; c < 4; c++) {
				m.setElement(r, c, in.readDouble());
			}
		}
		return m;
	}

	/** The x of the point (x, y, z, w) carried by the transform. */
	public static double transformX(double x, double y, double z, double w, geom.Transform t) {
		// With w 1 the translation column counts; with w 0, a direction, it drops out.
		return t.m00 * x + t.m01 * y + t.m02 * z + t.m03 * w;
	}

	/** The y of the point (x, y, z, w) carried by the transform. */
	public static double transformY(double x, double y, double z, double w, geom.Transform t) {
		return t.m10 * x + t.m11 * y + t.m12 * z + t.m13 * w;
	}

	/** The z of the point (x, y, z, w) carried by the transform. */
	public static double transformZ(double x, double y, double z, double w, geom.Transform t) {
		return t.m20 * x + t.m21 * y + t.m22 * z + t.m23 * w;
	}

	/** The coordinates of (x, y, z, w) moved by a placement matrix (see the forms above). */
	public static double transformX(double x, double y, double z, double w, geom.Matrix42 m) {
		// Each call builds a new transform from the placement, so the three coordinates mean three
		// conversions.
		return transformX(x, y, z, w, new geom.Transform(m));
	}

	public static double transformY(double x, double y, double z, double w, geom.Matrix42 m) {
		return transformY(x, y, z, w, new geom.Transform(m));
	}

	public static double transformZ(double x, double y, double z, double w, geom.Matrix42 m) {
		return transformZ(x, y, z, w, new geom.Transform(m));
	}
}
