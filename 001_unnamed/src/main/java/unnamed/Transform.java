package unnamed;

import geometry.Coordinate2;
import geometry.Direction;
import geometry.Matrix4;
import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Tuple4d;

/**
 * A local frame in the world (the first part's twin of {@link CurveData}): an origin and
 * three orthonormal axes X, Y and Z. Shapes lay their outlines out in the X/Y plane and
 * measure depths along Z (the normal, or the direction of a line). Used as a camera frame,
 * X is right, Y is up, Z points back (the view looks along -Z) and the origin is the eye.
 * A new frame is the world frame.
 */
public class Transform
{
	private final Vector34 origin = new Vector34();
	/**
	 * The axes start as the world axes, so a new frame is the world frame.
	 */
	private final Vector32 xAxis = new Vector32(1, 0, 0);
	private final Vector32 yAxis = new Vector32(0, 1, 0);
	private final Vector32 zAxis = new Vector32(0, 0, 1);

	public Transform()
	{
	}

	/**
	 * The fields are this frame's own vectors; set only fills them, so the two frames share no
	 * vector.
	 */
	public Transform(Transform other)
	{
		origin.set(other.origin);
		xAxis.set(other.xAxis);
		yAxis.set(other.yAxis);
		zAxis.set(other.zAxis);
	}

	/** An orthonormal basis {X, Y, Z} whose Z is the given direction (made unit length when asked). */
	public static Vector3[] basis(Vector3 direction, boolean normalize)
	{
		Transform t = new Transform();
		t.setNormal(direction, normalize);
		// New vectors, so the caller holds none of the temporary frame's axes.
		return new Vector3[] { new Vector3(t.xAxis), new Vector3(t.yAxis), new Vector3(t.zAxis) };
	}

	public Vector34 getOrigin()
	{
		return new Vector34(origin);
	}

	public Vector34 getCenter()
	{
		return getOrigin();
	}

	public Vector34 eye()
	{
		return getOrigin();
	}

	public Vec3 getLocation()
	{
		return new Vec3(origin);
	}

	public Vec3 getTranslation()
	{
		return getLocation();
	}

	public Vec3 getPivot()
	{
		return getLocation();
	}

	public void setOrigin(Tuple3d p)
	{
		origin.set(p);
	}

	public void setOrigin(Tuple3f p)
	{
		origin.set(p.x, p.y, p.z);
	}

	public void setPosition(Tuple3d p)
	{
		setOrigin(p);
	}

	public void setTranslation(Tuple3f p)
	{
		setOrigin(p);
	}

	/** Moves the origin by the local offset (u, v, w). */
	public void offsetVector(double u, double v, double w)
	{
		// The offset is along the frame's axes; for example, (1, 0, 0) moves the origin one unit
		// along X.
		origin.add(vectorAt(u, v, w));
	}

	public Vector32 getXAxis()
	{
		return new Vector32(xAxis);
	}

	public Vector32 getYAxis()
	{
		return new Vector32(yAxis);
	}

	public Vector32 getZAxis()
	{
		return new Vector32(zAxis);
	}

	public Vector32 getAxisX()
	{
		return getXAxis();
	}

	public Vector32 getAxisY()
	{
		return getYAxis();
	}

	public Vector32 getAxisZ()
	{
		return getZAxis();
	}

	public Vector32 getNormal()
	{
		return getZAxis();
	}

	public Vector32 getForward()
	{
		return getZAxis();
	}

	/** The axis depths are measured along (the normal). */
	public Vector32 getUp()
	{
		return getZAxis();
	}

	public Vector3 right()
	{
		return new Vector3(xAxis);
	}

	public Vector3 up()
	{
		return new Vector3(yAxis);
	}

	public Vector3 back()
	{
		return new Vector3(zAxis);
	}

	/**
	 * Sets the X and Y axes to the given directions, each made unit length when its flag is
	 * set (as given otherwise); Z is their cross product, made unit length.
	 */
	public void setAxes(Vector3 x, Vector3 y, boolean normalizeX, boolean normalizeY)
	{
		setAxes(new Vector32(x), new Vector32(y), normalizeX, normalizeY);
	}

	public void setAxes(Vector32 x, Vector32 y, boolean normalizeX, boolean normalizeY)
	{
		xAxis.set(x);
		yAxis.set(y);
		if (normalizeX)
		{
			xAxis.normalize();
		}
		if (normalizeY)
		{
			yAxis.normalize();
		}
		// Z is made from X and Y as they stand. The frame is orthonormal only when x and y are
		// given square to each other and of unit length, or normalized here.
		zAxis.cross(xAxis, yAxis);
		zAxis.normalize();
	}

	/**
	 * Turns the frame so that its Z axis is {@code normal} (made unit length when
	 * {@code normalize} is set); X and Y are chosen square to it.
	 */
	public void setNormal(Tuple3d normal, boolean normalize)
	{
		// With normalize false the normal must already be unit length; otherwise the threshold
		// below and X come out scaled.
		zAxis.set(normal);
		if (normalize)
		{
			zAxis.normalize();
		}
		// The helper must not lie along Z, or the cross product vanishes. For a unit Z, X is used
		// unless Z lies within about 26 degrees of it (|z.x| of 0.9 or more), and then Y.
		Vector32 helper = Math.abs(zAxis.x) < 0.9f ? new Vector32(1, 0, 0) : new Vector32(0, 1, 0);
		// Y = Z × helper, made unit. X = Y × Z is then unit already, as Y and Z are unit and
		// square.
		yAxis.cross(zAxis, helper);
		yAxis.normalize();
		xAxis.cross(yAxis, zAxis);
	}

	public void setDirection(Direction direction, boolean normalize)
	{
		setNormal(direction, normalize);
	}

	public void setDirection(Coordinate2 direction, boolean normalize)
	{
		setNormal(new Vector34(direction.getX(), direction.getY(), direction.getZ()), normalize);
	}

	/** Turns a camera frame to look along the direction, keeping it upright where it can. */
	public void lookAlong(Direction direction, boolean normalize)
	{
		// The old up is kept, so the new X lies square to both it and the view.
		Vector32 up = new Vector32(yAxis);
		zAxis.set(direction);
		// A camera looks along -Z, so Z is the reversed direction.
		zAxis.negate();
		if (normalize)
		{
			zAxis.normalize();
		}
		xAxis.cross(up, zAxis);
		// Looking exactly along the old up leaves no X; setNormal then picks square axes of its
		// own.
		if (xAxis.lengthSquared() == 0)
		{
			setNormal(new Vector34(zAxis), false);
			return;
		}
		xAxis.normalize();
		// Y = Z × X completes a right-handed frame. It is unit when Z is unit.
		yAxis.cross(zAxis, xAxis);
	}

	/** Makes the axes orthonormal again, keeping Z and the plane of Z and X. */
	public void normalize()
	{
		zAxis.normalize();
		// Y = Z × X is square to both. X = Y × Z is the old X with its part along Z taken out,
		// which keeps the Z/X plane.
		yAxis.cross(zAxis, xAxis);
		yAxis.normalize();
		xAxis.cross(yAxis, zAxis);
	}

	public void normalizeFrame()
	{
		normalize();
	}

	/** Turns the frame over: Z and Y are reversed, X stays. */
	public void flip()
	{
		// Reversing two axes keeps the frame right-handed; reversing one would mirror it.
		yAxis.negate();
		zAxis.negate();
	}

	/** The world point at local coordinates (u, v, w). */
	public Vector34 pointAt(double u, double v, double w)
	{
		Vector34 p = new Vector34(origin);
		p.add(vectorAt(u, v, w));
		return p;
	}

	public Vector34 toWorld(double u, double v, double w)
	{
		return pointAt(u, v, w);
	}

	/** The local point moved into the world. */
	public Vec3 apply(Vec3 local)
	{
		return new Vec3(pointAt(local.x, local.y, local.z));
	}

	/** The world direction of the local direction (u, v, w). */
	public Direction vectorAt(double u, double v, double w)
	{
		// u·X + v·Y + w·Z with no origin added; for example, (0, 0, 2) is twice the Z axis.
		return new Direction(
				u * xAxis.x + v * yAxis.x + w * zAxis.x,
				u * xAxis.y + v * yAxis.y + w * zAxis.y,
				u * xAxis.z + v * yAxis.z + w * zAxis.z);
	}

	/** The components of a world direction along the frame's axes. */
	public Vector3 transformVector(double x, double y, double z)
	{
		// For orthonormal axes these dot products undo vectorAt. The origin plays no part for a
		// direction.
		return new Vector3(dot(xAxis, x, y, z), dot(yAxis, x, y, z), dot(zAxis, x, y, z));
	}

	/** The local coordinates of a world point. */
	public Vector34 toLocal(Vector34 p)
	{
		// For orthonormal axes this undoes pointAt.
		return new Vector34(projectX(p.x, p.y, p.z), projectY(p.x, p.y, p.z), depthAt(p.x, p.y, p.z));
	}

	public double projectX(double x, double y, double z)
	{
		return dot(xAxis, x - origin.x, y - origin.y, z - origin.z);
	}

	public double projectY(double x, double y, double z)
	{
		return dot(yAxis, x - origin.x, y - origin.y, z - origin.z);
	}

	/** Distance of the world point from the X/Y plane, positive on the Z side. */
	public double depthAt(double x, double y, double z)
	{
		return dot(zAxis, x - origin.x, y - origin.y, z - origin.z);
	}

	/** Position of the world point along the frame's direction, from the origin. */
	public double project(double x, double y, double z)
	{
		return depthAt(x, y, z);
	}

	public double depthOf(Tuple4d p)
	{
		return depthAt(p.x, p.y, p.z);
	}

	public double distanceToPlane(Vector34 p)
	{
		return depthAt(p.x, p.y, p.z);
	}

	/** The dot product of the frame's direction with the given vector. */
	public double dotDirection(double x, double y, double z)
	{
		return dot(zAxis, x, y, z);
	}

	/** Local x of a point (a point or vector of either precision). */
	public double localX(Object p)
	{
		Vector34 v = toPoint(p);
		return projectX(v.x, v.y, v.z);
	}

	public double localY(Object p)
	{
		Vector34 v = toPoint(p);
		return projectY(v.x, v.y, v.z);
	}

	public double localZ(Object p)
	{
		Vector34 v = toPoint(p);
		return depthAt(v.x, v.y, v.z);
	}

	private static Vector34 toPoint(Object p)
	{
		if (p instanceof Tuple3d t)
		{
			return new Vector34(t);
		}
		if (p instanceof Tuple3f t)
		{
			return new Vector34(t);
		}
		// Anything else must be a Tuple4d, or the cast throws ClassCastException; null throws
		// NullPointerException on the read. w is dropped.
		Tuple4d t = (Tuple4d) p;
		return new Vector34(t.x, t.y, t.z);
	}

	private static double dot(Vector32 axis, double x, double y, double z)
	{
		return axis.x * x + axis.y * y + axis.z * z;
	}

	/** The local-to-world matrix: the axes as columns, the origin as translation. */
	public Matrix4 toMatrix()
	{
		Matrix4 m = new Matrix4();
		// The axes as columns and the origin as the last column map a local point as pointAt does.
		m.m00 = xAxis.x; m.m01 = yAxis.x; m.m02 = zAxis.x; m.m03 = origin.x;
		m.m10 = xAxis.y; m.m11 = yAxis.y; m.m12 = zAxis.y; m.m13 = origin.y;
		m.m20 = xAxis.z; m.m21 = yAxis.z; m.m22 = zAxis.z; m.m23 = origin.z;
		// Setting m33 to 1 gives the matrix its affine bottom row, so it carries the translation.
		m.m33 = 1;
		return m;
	}

	/** The X axis as the direction the X handle moves along. */
	public Direction getXPlane()
	{
		return new Direction(getXAxis());
	}

	public Direction getYPlane()
	{
		return new Direction(getYAxis());
	}

	public Direction getZPlane()
	{
		return new Direction(getZAxis());
	}

	/** Turns the frame by the rotation: its X and Y axes become the rotation's (made unit length when asked). */
	public void a(geometry.Rotation rotation, boolean normalize)
	{
		// Only X and Y are taken from the rotation; setAxes rebuilds Z from them.
		setAxes(rotation.getXAxis(), rotation.getYAxis(), normalize, normalize);
	}
}
