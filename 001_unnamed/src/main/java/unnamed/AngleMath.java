package unnamed;

import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Point2;
import geometry.RotationMatrix;
import geometry.Transform;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector34;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

/**
 * Matrix and angle helpers for the 4x4 placements of scans, layers and shapes: products,
 * inverses, points and directions moved by a matrix, and the stored form of a matrix.
 */
public final class AngleMath
{
	private AngleMath()
	{
	}

	/** A new identity matrix. */
	public static Matrix4 identity()
	{
		Matrix4 m = new Matrix4();
		m.setIdentity();
		return m;
	}

	public static Matrix4 create()
	{
		return identity();
	}

	public static Matrix4 createMatrix()
	{
		return identity();
	}

	/** A new identity transform. */
	public static Transform createTransform()
	{
		Transform t = new Transform();
		t.setIdentity();
		return t;
	}

	/** The placement a project gets when none is given: the identity. */
	public static Transform defaultTransform()
	{
		return createTransform();
	}

	/** The matrix whose columns are the axes and whose translation is the origin. */
	public static Matrix4 fromAxes(Vector34 origin, geometry.Vector32 x, geometry.Vector32 y, geometry.Vector32 z)
	{
		Matrix4 m = identity();
		m.setColumn(0, x.x, x.y, x.z, 0);
		m.setColumn(1, y.x, y.y, y.z, 0);
		m.setColumn(2, z.x, z.y, z.z, 0);
		m.setColumn(3, origin.x, origin.y, origin.z, 1);
		return m;
	}

	/** Moves the transform by the offset (added to its translation). */
	public static void applyOffset(Transform transform, geometry.Coordinate2 offset)
	{
		transform.m03 += offset.getX();
		transform.m13 += offset.getY();
		transform.m23 += offset.getZ();
	}

	public static Matrix4 inverse(Matrix4 m)
	{
		Matrix4 result = new Matrix4(m);
		result.invert();
		return result;
	}

	public static Matrix4 invert(Matrix4 m)
	{
		return inverse(m);
	}

	public static Transform inverse(Transform t)
	{
		Transform result = new Transform(t);
		result.invert();
		return result;
	}

	/** The product m[0] * m[1] * ... : the last matrix is applied to a point first. */
	public static Matrix4 multiply(Matrix4... matrices)
	{
		// Starting from the identity makes a call with no matrices return the identity. Each mul
		// multiplies on the right, so the last matrix acts on a point first.
		Matrix4 result = identity();
		for (Matrix4 m : matrices)
		{
			result.mul(m);
		}
		return result;
	}

	/** The product t[0] * t[1] * ... : the last transform is applied to a point first. */
	public static Transform multiply(Transform... transforms)
	{
		Transform result = createTransform();
		for (Transform t : transforms)
		{
			result.mul(t);
		}
		return result;
	}

	/** The product r[0] * r[1] * ... of rotations. */
	public static RotationMatrix multiply(RotationMatrix... rotations)
	{
		RotationMatrix result = new RotationMatrix();
		for (RotationMatrix r : rotations)
		{
			result.mul(r);
		}
		return result;
	}

	public static Transform combine(Transform... transforms)
	{
		return multiply(transforms);
	}

	/** Puts the rotation (and scale) of {@code rotation} into the transform, keeping its translation. */
	public static void applyMatrix(Transform transform, Matrix3 rotation)
	{
		transform.setRotationScale(rotation);
	}

	/** Adds the offset to the translation of the matrix. */
	public static void translate(Matrix4 m, float tx, float ty, float tz)
	{
		m.m03 += tx;
		m.m13 += ty;
		m.m23 += tz;
	}

	/** The translation of the matrix. */
	public static Vec3 toVector(Matrix4 m)
	{
		// Narrowed to float, so large coordinates lose their lower digits.
		return new Vec3((float) m.m03, (float) m.m13, (float) m.m23);
	}

	/** The point moved by the matrix. */
	public static Vector34 transform(Vector34 p, Matrix4 m)
	{
		// w = 1 brings the translation in; transformDirection passes w = 0 to leave it out.
		return new Vector34(transformX(p.x, p.y, p.z, 1, m), transformY(p.x, p.y, p.z, 1, m), transformZ(p.x, p.y, p.z, 1, m));
	}

	/** The direction turned by the matrix (its translation left out). */
	public static Vector3 transformDirection(Vector3 d, Matrix4 m)
	{
		return new Vector3(transformX(d.x, d.y, d.z, 0, m), transformY(d.x, d.y, d.z, 0, m), transformZ(d.x, d.y, d.z, 0, m));
	}

	/** x of the homogeneous point (x, y, z, w) moved by the matrix. */
	public static double transformX(double x, double y, double z, double w, Matrix4 m)
	{
		// Only the top three rows are used and nothing is divided by w, so the result holds for
		// affine matrices.
		return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	public static double transformY(double x, double y, double z, double w, Matrix4 m)
	{
		return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	public static double transformZ(double x, double y, double z, double w, Matrix4 m)
	{
		return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}

	/**
	 * The rotation at {@code b} that turns the direction towards {@code a} onto the
	 * direction towards {@code c}; null where a leg has no length or the legs are parallel.
	 */
	public static AxisAngle4d computeAxisAngle(Vector3 a, Vector3 b, Vector3 c)
	{
		Vector3d u = new Vector3d();
		u.sub(a, b);
		Vector3d v = new Vector3d();
		v.sub(c, b);
		// A leg of zero length has no direction, so there is no rotation to give.
		if (u.lengthSquared() == 0 || v.lengthSquared() == 0)
		{
			return null;
		}
		Vector3d axis = new Vector3d();
		axis.cross(u, v);
		// Parallel or opposite legs give no axis; a half turn is returned as null too.
		if (axis.lengthSquared() == 0)
		{
			return null;
		}
		axis.normalize();
		// Vector3d.angle lies in [0, π]; the sense of the turn is carried by the axis from u to v.
		return new AxisAngle4d(axis, u.angle(v));
	}

	/**
	 * Writes into {@code out} the unit direction of an azimuth (from x towards y) and an
	 * elevation (from the x/y plane towards z), both in radians.
	 */
	public static void toUnitVector(double azimuth, double elevation, Vector34 out)
	{
		// For example, azimuth 0 and elevation π/2 give (0, 0, 1); the result is always a unit
		// vector.
		double c = Math.cos(elevation);
		out.set(c * Math.cos(azimuth), c * Math.sin(azimuth), Math.sin(elevation));
	}

	/** Writes into {@code out} the unit direction of a longitude (x) and latitude (y) in radians. */
	public static void fromSpherical(Point2 lonLat, Vector34 out)
	{
		toUnitVector(lonLat.x, lonLat.y, out);
	}

	/** The sixteen entries, row by row, separated by spaces. */
	public static String format(Matrix4 m)
	{
		StringBuilder sb = new StringBuilder();
		for (int row = 0; row < 4; row++)
		{
			for (int col = 0; col < 4; col++)
			{
				// The separator goes before every entry but the first, so there is no leading or
				// trailing blank.
				if (sb.length() > 0)
				{
					sb.append(' ');
				}
				sb.append(m.getElement(row, col));
			}
		}
		return sb.toString();
	}

	/**
	 * Reads a matrix stored as sixteen numbers, row by row: floats when
	 * {@code singlePrecision} is set, doubles otherwise.
	 */
	public static Matrix4 read(DataInputStream in, boolean singlePrecision) throws IOException
	{
		Matrix4 m = new Matrix4();
		for (int row = 0; row < 4; row++)
		{
			for (int col = 0; col < 4; col++)
			{
				m.setElement(row, col, singlePrecision ? in.readFloat() : in.readDouble());
			}
		}
		return m;
	}

	/** Writes the sixteen entries as doubles, row by row, as {@link #readMatrix} reads them. */
	public static void writeMatrix(Matrix4d m, DataOutput out) throws IOException
	{
		for (int row = 0; row < 4; row++)
		{
			for (int col = 0; col < 4; col++)
			{
				// Always doubles, so the matrix must be read back with singlePrecision false.
				out.writeDouble(m.getElement(row, col));
			}
		}
	}

	public static Matrix4 readMatrix(DataInputStream in, boolean singlePrecision) throws IOException
	{
		return read(in, singlePrecision);
	}

	/**
	 * The product of transforms and matrices given together (each a {@code Transform3D} or a
	 * {@code Matrix4d}), in the order of {@link #multiply(RotationMatrix...)}.
	 */
	public static RotationMatrix multiply(Object... parts)
	{
		RotationMatrix result = new RotationMatrix();
		for (Object part : parts)
		{
			// A part that is neither a Matrix4d nor a Transform3D throws ClassCastException.
			result.mul(part instanceof Matrix4d m ? new org.jogamp.java3d.Transform3D(m) : (org.jogamp.java3d.Transform3D) part);
		}
		return result;
	}

	/**
	 * The rotation as text: its axis and its angle in degrees,
	 * {@code axis=x y z angle=a}.
	 */
	public static String describeRotation(RotationMatrix rotation)
	{
		org.jogamp.vecmath.Matrix3d m = new org.jogamp.vecmath.Matrix3d();
		rotation.get(m);
		org.jogamp.vecmath.AxisAngle4d axisAngle = new org.jogamp.vecmath.AxisAngle4d();
		axisAngle.set(m);
		return "axis=" + axisAngle.x + " " + axisAngle.y + " " + axisAngle.z + " angle=" + Math.toDegrees(axisAngle.angle);
	}

	/**
	 * The transform that scales by (sx, sy, sz) and turns by {@code angle} radians about the axis
	 * (ax, ay, az), both about the pivot (px, py, pz), then moves by (tx, ty, tz) (SettingsFrame's
	 * sliders). A zero axis turns nothing.
	 */
	public static Transform compose(double tx, double ty, double tz, double angle, double ax, double ay, double az,
			double px, double py, double pz, double sx, double sy, double sz) {
		Matrix4d rotation = new Matrix4d();
		rotation.setIdentity();
		// The axis is normalized here, so callers may pass any length; a zero axis leaves the
		// identity.
		double length = Math.sqrt(ax * ax + ay * ay + az * az);
		if (length > 0) {
			rotation.set(new AxisAngle4d(ax / length, ay / length, az / length, angle));
		}
		Matrix4d scale = new Matrix4d();
		scale.setIdentity();
		scale.m00 = sx;
		scale.m11 = sy;
		scale.m22 = sz;
		Matrix4d toPivot = new Matrix4d();
		toPivot.setIdentity();
		toPivot.setTranslation(new Vector3d(-px, -py, -pz));
		Matrix4d back = new Matrix4d();
		back.setIdentity();
		back.setTranslation(new Vector3d(px + tx, py + ty, pz + tz));
		Transform result = new Transform();
		result.setIdentity();
		// The product is back * rotation * scale * toPivot, applied to a point right to left. For
		// example, pivot (1,0,0), scale 2 and no turn take (2,0,0) to (1,0,0), then (2,0,0), then
		// (3,0,0).
		result.mul(back);
		result.mul(rotation);
		result.mul(scale);
		result.mul(toPivot);
		return result;
	}

	/**
	 * The angles (radians) about x, y and z of the transform's rotation,
	 * taken as turned about x first, then y, then z.
	 */
	public static double[] a(Transform t)
	{
		// Clamped because rounding can push the entry slightly past ±1, where asin returns NaN.
		double sinY = Math.max(-1.0, Math.min(1.0, -t.m20));
		double y = Math.asin(sinY);
		double x;
		double z;
		// The threshold lies about 0.08 degrees from ±90; nearer than that, x and z cannot be told
		// apart.
		if (Math.abs(sinY) < 0.999999) {
			x = Math.atan2(t.m21, t.m22);
			z = Math.atan2(t.m10, t.m00);
		} else {
			// gimbal lock: the x and z turns are about one axis, all of it is given to x
			x = Math.atan2(-t.m12, t.m11);
			z = 0;
		}
		return new double[] { x, y, z };
	}

	/**
	 * Takes a row of the matrix from a parameter line split at its
	 * {@code =}: the name ends in the row number (0 to 3), the value holds the row's four numbers.
	 */
	public static void parse(String[] parts, Matrix4 m)
	{
		if (parts.length < 2 || parts[0].isEmpty())
		{
			return;
		}
		// Only the last character counts, so "row3" gives 3; a non-digit gives -1, which is
		// rejected below.
		int row = Character.digit(parts[0].charAt(parts[0].length() - 1), 10);
		// Values may be separated by blanks, commas or semicolons; those after the fourth are
		// ignored.
		String[] values = parts[1].trim().split("[\\s,;]+");
		if (row < 0 || row > 3 || values.length < 4)
		{
			return;
		}
		for (int col = 0; col < 4; col++)
		{
			// A value that is not a number throws NumberFormatException, possibly after earlier
			// columns of the row are set.
			m.setElement(row, col, Double.parseDouble(values[col]));
		}
	}

	/** Writes the matrix as {@link #read} reads it back (doubles, row by row; any version, any options). */
	public static void write(Matrix4 m, java.io.DataOutputStream out, int version, int options) throws IOException
	{
		writeMatrix(m, out);
	}

	/**
	 * Smooths the polyline in place: each inner point becomes the mean of the points
	 * around it weighted by a Gaussian of their distance along the line, {@code radius} being its width; the
	 * two end points stay. Nothing changes for a radius of zero or fewer than three points.
	 */
	public static void smooth(java.util.List<Vector34> points, float radius) {
		if (points == null || points.size() < 3 || radius <= 0) {
			return;
		}
		int n = points.size();
		double[] along = new double[n];
		for (int i = 1; i < n; i++) {
			// Cumulative length along the line; for example, points at 0, 1 and 3 on a line give
			// 0, 1 and 3.
			along[i] = along[i - 1] + points.get(i - 1).distance(points.get(i));
		}
		// Results are kept apart so every point is averaged from the original positions, not from
		// neighbours already moved.
		Vector34[] smoothed = new Vector34[n];
		for (int i = 1; i < n - 1; i++) {
			double x = 0, y = 0, z = 0, sum = 0;
			for (int j = 0; j < n; j++) {
				double d = (along[j] - along[i]) / radius;
				// Beyond three radii the weight is below exp(-4.5), about 1.1 percent, so those
				// points are skipped.
				if (Math.abs(d) > 3) {
					continue;
				}
				double w = Math.exp(-0.5 * d * d);
				Vector34 p = points.get(j);
				x += w * p.x;
				y += w * p.y;
				z += w * p.z;
				sum += w;
			}
			// sum is never zero, since j == i has d = 0 and weight 1.
			smoothed[i] = new Vector34(x / sum, y / sum, z / sum);
		}
		for (int i = 1; i < n - 1; i++) {
			// Set in place, so the caller's point objects are kept.
			points.get(i).set(smoothed[i]);
		}
	}

	/**
	 * The transform kept in a file: sixteen numbers, row by row, separated by blanks,
	 * commas or line breaks; the identity where the file cannot be
	 * read or holds fewer.
	 */
	public static Transform load(java.nio.file.Path file)
	{
		Transform t = createTransform();
		try
		{
			// An empty file splits into one empty part and falls under the check of sixteen below.
			String[] parts = new String(java.nio.file.Files.readAllBytes(file), java.nio.charset.StandardCharsets.UTF_8)
					.trim().split("[\\s,;]+");
			if (parts.length < 16)
			{
				return t;
			}
			double[] values = new double[16];
			for (int i = 0; i < 16; i++)
			{
				values[i] = Double.parseDouble(parts[i]);
			}
			// A bad number fails before this line, so the identity is returned whole, never partly
			// filled.
			t.set(values);
		}
		catch (java.io.IOException | NumberFormatException e)
		{
			Log.log.error("No transform in " + file + ": " + e.getMessage());
		}
		return t;
	}
}
