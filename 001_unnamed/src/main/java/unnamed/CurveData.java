package unnamed;

import geom.Coordinate;
import geom.Matrix42;
import geom.Point32;
import geom.Point4;
import geom.Vector3;
import geom.Vector32;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A local frame in the world: an origin and three orthonormal axes X (U), Y (V) and Z (W, the
 * normal or direction of the frame). Shapes lay their outlines out in the frame's U/V plane
 * and measure heights and distances along its Z axis. A new frame is the world frame.
 */
public class CurveData
{
	/**
	 * The frame owns these objects. Getters hand out new objects, so callers cannot change the
	 * frame through them.
	 */
	private final Point4 origin = new Point4();
	private final Vector32 xAxis = new Vector32(1, 0, 0);
	private final Vector32 yAxis = new Vector32(0, 1, 0);
	private final Vector32 zAxis = new Vector32(0, 0, 1);

	public CurveData()
	{
	}

	/**
	 * Copies values into this frame's own objects; the two frames share none.
	 */
	public CurveData(CurveData other)
	{
		origin.set(other.origin);
		xAxis.set(other.xAxis);
		yAxis.set(other.yAxis);
		zAxis.set(other.zAxis);
	}

	public Point4 getOrigin()
	{
		return new Point4(origin);
	}

	public Point4 getPosition()
	{
		return getOrigin();
	}

	/** The origin in single precision. */
	public Point32 getOriginPoint()
	{
		return new Point32(origin);
	}

	public void setOrigin(Tuple3d p)
	{
		origin.set(p);
	}

	public void setOrigin(Tuple3f p)
	{
		// Widened component by component from single precision.
		origin.set(p.x, p.y, p.z);
	}

	public void setPosition(Tuple3d p)
	{
		setOrigin(p);
	}

	public void setPosition(Tuple3f p)
	{
		setOrigin(p);
	}

	public void setTranslation(double x, double y, double z)
	{
		origin.set(x, y, z);
	}

	/** Moves the origin by the given offset. */
	public void translate(Tuple3d delta)
	{
		origin.add(delta);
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

	public Vector32 getAxisU()
	{
		return getXAxis();
	}

	public Vector32 getAxisV()
	{
		return getYAxis();
	}

	public Vector32 getAxisW()
	{
		return getZAxis();
	}

	public Vector32 getNormal()
	{
		return getZAxis();
	}

	public Vector32 normal()
	{
		return getZAxis();
	}

	public Vector32 getDirection()
	{
		return getZAxis();
	}

	/**
	 * Sets the X and Y axes to the given directions, each made unit length when its flag is
	 * set (as given otherwise); Z is their cross product, made unit length.
	 */
	public void setAxes(Vector3 x, Vector3 y, boolean normalizeX, boolean normalizeY)
	{
		setAxes(new Vector32(x), new Vector32(y), normalizeX, normalizeY);
	}

	/**
	 * X and Y are not made square to each other here. Only Z is derived, and it is always made
	 * unit length.
	 */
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
		// Z follows X and Y by the right-hand rule: X (1,0,0) and Y (0,1,0) give Z (0,0,1).
		zAxis.cross(xAxis, yAxis);
		zAxis.normalize();
	}

	/** A copy of this frame moved to {@code origin} and turned so that its normal is {@code up}. */
	public CurveData reoriented(Point4 origin, Vector3 up)
	{
		// Only the origin and normal are taken; the copy's X and Y are chosen afresh by setNormal.
		CurveData result = new CurveData(this);
		result.setOrigin(origin);
		result.setNormal(new Vector32(up), true);
		return result;
	}

	/**
	 * Turns the frame so that its Z axis is {@code normal} (made unit length when
	 * {@code normalize} is set); X and Y are chosen square to it.
	 */
	public void setNormal(Vector32 normal, boolean normalize)
	{
		zAxis.set(normal);
		if (normalize)
		{
			zAxis.normalize();
		}
		// the world axis least aligned with the normal gives a stable X
		Vector32 helper = Math.abs(zAxis.x) < 0.9f ? new Vector32(1, 0, 0) : new Vector32(0, 1, 0);
		// The helper is the world X axis while |Z.x| < 0.9, else the world Y axis. For Z (0,0,1),
		// Y = Z × (1,0,0) = (0,1,0), and X = Y × Z = (1,0,0).
		yAxis.cross(zAxis, helper);
		yAxis.normalize();
		// X = Y × Z keeps the frame right-handed. X comes out unit length only when Z is, so an
		// unnormalized normal of length 2 gives an X of length 2.
		xAxis.cross(yAxis, zAxis);
	}

	/** Turns the frame over: Z and Y are reversed, X stays. */
	public void flip()
	{
		// Reversing two axes keeps the frame right-handed; reversing only Z would mirror it.
		yAxis.negate();
		zAxis.negate();
	}

	/** The world point at local coordinates (u, v, w). */
	public Point4 toWorld(double u, double v, double w)
	{
		// The origin plus u, v, w along the axes. With origin (1,2,3) and world axes, (1,0,0) maps
		// to (2,2,3).
		return new Point4(
				origin.x + u * xAxis.x + v * yAxis.x + w * zAxis.x,
				origin.y + u * xAxis.y + v * yAxis.y + w * zAxis.y,
				origin.z + u * xAxis.z + v * yAxis.z + w * zAxis.z);
	}

	public Point4 toWorldPoint(double u, double v, double w)
	{
		return toWorld(u, v, w);
	}

	public Point32 toWorld(Point32 local)
	{
		return new Point32(toWorld(local.x, local.y, local.z));
	}

	/** World x of the local point (u, v, w). */
	public double toX(double u, double v, double w)
	{
		return origin.x + u * xAxis.x + v * yAxis.x + w * zAxis.x;
	}

	/** World y of the local point (u, v, w). */
	public double toY(double u, double v, double w)
	{
		return origin.y + u * xAxis.y + v * yAxis.y + w * zAxis.y;
	}

	/** The world direction of the local direction (u, v, w). */
	public Vector3 toWorldVector(double u, double v, double w)
	{
		return new Vector3(
				u * xAxis.x + v * yAxis.x + w * zAxis.x,
				u * xAxis.y + v * yAxis.y + w * zAxis.y,
				u * xAxis.z + v * yAxis.z + w * zAxis.z);
	}

	/** The components of a world direction along the frame's axes. */
	public Vector3 rotateVector(double x, double y, double z)
	{
		// These are dot products with each axis, the transpose of toWorldVector. It undoes
		// toWorldVector only while the axes are orthonormal.
		return new Vector3(
				x * xAxis.x + y * xAxis.y + z * xAxis.z,
				x * yAxis.x + y * yAxis.y + z * yAxis.z,
				x * zAxis.x + y * zAxis.y + z * zAxis.z);
	}

	/** The local coordinates (u, v, w) of a world point. */
	public Point4 toLocal(Point4 p)
	{
		// The offset from the origin is projected on each axis. This undoes toWorld exactly only
		// for orthonormal axes.
		return new Point4(localU(p.x, p.y, p.z), localV(p.x, p.y, p.z), toLocalZ(p.x, p.y, p.z));
	}

	public double localU(double x, double y, double z)
	{
		return (x - origin.x) * xAxis.x + (y - origin.y) * xAxis.y + (z - origin.z) * xAxis.z;
	}

	public double localV(double x, double y, double z)
	{
		return (x - origin.x) * yAxis.x + (y - origin.y) * yAxis.y + (z - origin.z) * yAxis.z;
	}

	public double toU(double x, double y, double z)
	{
		return localU(x, y, z);
	}

	public double toV(double x, double y, double z)
	{
		return localV(x, y, z);
	}

	/**
	 * The float arguments are widened to double.
	 */
	public double toLocalX(float x, float y, float z)
	{
		return localU(x, y, z);
	}

	public double toLocalY(float x, float y, float z)
	{
		return localV(x, y, z);
	}

	public double toLocalZ(double x, double y, double z)
	{
		return (x - origin.x) * zAxis.x + (y - origin.y) * zAxis.y + (z - origin.z) * zAxis.z;
	}

	/** Distance of the point from the frame's U/V plane, positive on the Z side. */
	public double signedDistance(Point4 p)
	{
		return toLocalZ(p.x, p.y, p.z);
	}

	/** Distance of the point along the frame's direction, from the origin. */
	public double axialDistance(Point4 p)
	{
		return toLocalZ(p.x, p.y, p.z);
	}

	/** U of a world point (a point or vector of either precision). */
	public double offsetX(Coordinate c)
	{
		// Anything that is not a Tuple3d is cast to Tuple3f, so any other Coordinate throws
		// ClassCastException.
		Point4 p = c instanceof Tuple3d t ? new Point4(t) : new Point4((Tuple3f) c);
		return localU(p.x, p.y, p.z);
	}

	public double offsetY(Point4 p)
	{
		return localV(p.x, p.y, p.z);
	}

	/** U of the world point held in the first three entries of the array. */
	public double projectArrayU(double[] xyz)
	{
		// The array needs at least three entries; a shorter one throws
		// ArrayIndexOutOfBoundsException.
		return localU(xyz[0], xyz[1], xyz[2]);
	}

	/** V of the world point held in the first three entries of the array. */
	public double projectArrayV(double[] xyz)
	{
		return localV(xyz[0], xyz[1], xyz[2]);
	}

	/** The local-to-world matrix: the axes as columns, the origin as translation. */
	public Matrix42 getMatrix()
	{
		Matrix42 m = new Matrix42();
		// The columns are X, Y and Z, and the last column is the origin; only m33 of the bottom
		// row is set here.
		m.m00 = xAxis.x; m.m01 = yAxis.x; m.m02 = zAxis.x; m.m03 = origin.x;
		m.m10 = xAxis.y; m.m11 = yAxis.y; m.m12 = zAxis.y; m.m13 = origin.y;
		m.m20 = xAxis.z; m.m21 = yAxis.z; m.m22 = zAxis.z; m.m23 = origin.z;
		m.m33 = 1;
		return m;
	}

	public Matrix42 toMatrix()
	{
		return getMatrix();
	}

	/** The axis objects move along: the frame's Z axis. */
	public Vector32 getTranslateAxis()
	{
		return getZAxis();
	}

	/** The axis objects turn about: the frame's Y axis. */
	public Vector32 getRotateAxis()
	{
		return getYAxis();
	}

	/** The axis of the default handle: the frame's X axis. */
	public Vector32 getDefaultAxis()
	{
		return getXAxis();
	}

	/**
	 * The corners of the rectangle of the given width (along X) and height (along Y) centred on the local
	 * point (u, v, w), as world points: (-,-), (+,-), (+,+), (-,+).
	 */
	public java.util.List<Point32> getCorners(int u, int v, int w, double width, double height)
	{
		// Width 2 and height 4 about (0,0,0) give the local corners (-1,-2), (1,-2), (1,2) and
		// (-1,2), then mapped to world points.
		java.util.List<Point32> corners = new java.util.ArrayList<>(4);
		corners.add(new Point32(toWorld(u - width / 2, v - height / 2, w)));
		corners.add(new Point32(toWorld(u + width / 2, v - height / 2, w)));
		corners.add(new Point32(toWorld(u + width / 2, v + height / 2, w)));
		corners.add(new Point32(toWorld(u - width / 2, v + height / 2, w)));
		return corners;
	}

	/** The length of a world direction as measured in the frame's X/Y plane (its part along Z left out). */
	public double measure(double x, double y, double z)
	{
		Vector3 local = rotateVector(x, y, z);
		// The part along Z is dropped: (3,4,5) in a world-aligned frame measures 5.
		return Math.hypot(local.x, local.y);
	}

	/** The local coordinates of a world point. */
	public Point32 toLocalPoint(Point32 p)
	{
		return new Point32(toLocal(new Point4(p)));
	}

	/**
	 * Whether the other frame is this one within the tolerances: origins no farther
	 * apart than the distance, axes turned by no more than the angle (radians).
	 */
	public boolean matches(CurveData other, double distance, double angle)
	{
		if (other == null)
		{
			return false;
		}
		// The distance limit is inclusive.
		if (getOrigin().distance(other.getOrigin()) > distance)
		{
			return false;
		}
		// Each axis pair is compared on its own, not as one rotation. Every dot product must reach
		// cos(angle), so angle 0 asks for dot products of 1.
		double cos = Math.cos(angle);
		return getXAxis().dot(other.getXAxis()) >= cos && getYAxis().dot(other.getYAxis()) >= cos
				&& getZAxis().dot(other.getZAxis()) >= cos;
	}

	/** The world point at local coordinates (u, v, w). */
	public Point32 localToWorld(float u, float v, float w)
	{
		return new Point32(toWorld(u, v, w));
	}

	/** The frame of a placement matrix: its columns are the axes, its translation the origin. */
	public CurveData(Matrix42 m)
	{
		this();
		setOrigin(new Point4(m.m03, m.m13, m.m23));
		// The third column is not read: Z is rebuilt as the cross product of the first two. The
		// axes are narrowed to float, while the origin stays double.
		setAxes(new Vector32((float) m.m00, (float) m.m10, (float) m.m20), new Vector32((float) m.m01, (float) m.m11,
				(float) m.m21), false, false);
	}

	/** The frame as text: its origin and its X, Y and Z axes, twelve numbers (read back by {@link #trimWith}). */
	public String getName()
	{
		Point4 o = getOrigin();
		Vector32 x = getXAxis(), y = getYAxis(), z = getZAxis();
		// Z is written too, but trimWith rebuilds it from X and Y.
		return o.x + " " + o.y + " " + o.z + " " + x.x + " " + x.y + " " + x.z + " " + y.x + " " + y.y + " " + y.z + " "
				+ z.x + " " + z.y + " " + z.z;
	}

	/** Takes the frame from the text {@link #getName()} writes; a text of another form leaves it as it is. */
	public void trimWith(String text)
	{
		String[] parts = text.trim().split("\\s+");
		// Fewer than twelve numbers leave the frame unchanged, and extra ones are ignored. A part
		// that is not a number throws NumberFormatException before anything is set.
		if (parts.length < 12)
		{
			return;
		}
		double[] v = new double[12];
		for (int i = 0; i < 12; i++)
		{
			v[i] = Double.parseDouble(parts[i]);
		}
		setOrigin(new Point4(v[0], v[1], v[2]));
		// Entries 9 to 11 (Z) are skipped, since setAxes derives Z from X and Y.
		setAxes(new Vector32((float) v[3], (float) v[4], (float) v[5]), new Vector32((float) v[6], (float) v[7], (float) v[8]),
				false, false);
	}

	/** How far the frame's X/Y plane lies from the world origin along its Z axis. */
	public double getOffset()
	{
		Point4 o = getOrigin();
		Vector32 z = getZAxis();
		// The origin dotted with Z: origin (0,0,5) and Z (0,0,1) give 5.
		return o.x * z.x + o.y * z.y + o.z * z.z;
	}

	/** A frame with the axes of the matrix and its origin at the point. */
	public CurveData moveEnd(Matrix42 axes, Point4 end)
	{
		CurveData moved = new CurveData(axes);
		// The matrix's translation is replaced by end.
		moved.setOrigin(end);
		return moved;
	}

	/** The length along the frame's Z axis at the parameter (the axis is unit length). */
	public double lengthAt(double parameter)
	{
		// Z is unit length after setAxes, or after setNormal with normalize set. After
		// setNormal(…, false) its length scales the result.
		return parameter * getZAxis().length();
	}

	/** The world vector of the local one (u, v, w). */
	public Vector3 makeVector(double u, double v, double w)
	{
		return toWorldVector(u, v, w);
	}

	/** Takes the origin and axes of the other frame. */
	public void copyFrom(CurveData other)
	{
		origin.set(other.origin);
		xAxis.set(other.xAxis);
		yAxis.set(other.yAxis);
		zAxis.set(other.zAxis);
	}

	/**
	 * Where the ray meets the rectangle of the given width (along x) and height
	 * (along y) centred on the frame's origin: the hit, with the frame's normal; null where it misses. With
	 * {@code frontOnly} a ray coming from behind (along the normal) misses it.
	 */
	public ColorPoint intersect(Point4 p, Vector3 d, boolean frontOnly, double width, double height)
	{
		double denominator = d.x * zAxis.x + d.y * zAxis.y + d.z * zAxis.z;
		// A ray nearly parallel to the plane (|d·Z| < 1e-12) misses. With frontOnly, a ray
		// travelling along Z misses as well.
		if (Math.abs(denominator) < 1e-12 || (frontOnly && denominator > 0))
		{
			return null;
		}
		// t is the ray parameter where the ray meets the plane; a negative t lies behind the ray's
		// start.
		double t = ((origin.x - p.x) * zAxis.x + (origin.y - p.y) * zAxis.y + (origin.z - p.z) * zAxis.z) / denominator;
		if (t < 0)
		{
			return null;
		}
		Point4 hit = new Point4(p.x + t * d.x, p.y + t * d.y, p.z + t * d.z);
		Point4 local = toLocal(hit);
		// The bounds are inclusive, and the signs of width and height do not matter.
		if (Math.abs(local.x) > Math.abs(width) / 2 || Math.abs(local.y) > Math.abs(height) / 2)
		{
			return null;
		}
		ColorPointImpl result = new ColorPointImpl();
		result.setLocation(hit);
		// The frame's Z is given as the normal whichever side the ray came from.
		result.setNormal(new Vector32(zAxis));
		return result;
	}
}
