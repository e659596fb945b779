package unnamed;

import geometry.ClipPlane;
import geometry.PointBase;
import geometry.Vec3;
import geometry.Vector34;

import java.util.List;

/**
 * An axis-aligned box in world coordinates, grown by the points and boxes included in it.
 * A new box holds no point and is not valid until something is included.
 */
public class BoundingBox
{
	/**
	 * The corners start at +∞ and −∞, so the first included point sets both and isDefined stays
	 * false until then.
	 */
	private final Vector34 min = new Vector34(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	private final Vector34 max = new Vector34(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

	public BoundingBox()
	{
	}

	/** A copy of the given box. */
	public static BoundingBox of(BoundingBox box)
	{
		BoundingBox copy = new BoundingBox();
		copy.set(box);
		return copy;
	}

	/** Whether the box exists and holds at least one point. */
	public static boolean isValid(BoundingBox box)
	{
		// A null box counts as invalid.
		return box != null && box.isDefined();
	}

	public static boolean isNonEmpty(BoundingBox box)
	{
		return isValid(box);
	}

	public static boolean isSet(BoundingBox box)
	{
		return isValid(box);
	}

	/** Whether something was included. */
	public boolean isDefined()
	{
		// A box of a single point counts as defined. NaN coordinates make it undefined, since
		// every comparison with NaN is false.
		return min.x <= max.x && min.y <= max.y && min.z <= max.z;
	}

	public BoundingBox copy()
	{
		return of(this);
	}

	public void set(BoundingBox box)
	{
		min.set(box.min);
		max.set(box.max);
	}

	/** Grows the box to hold the point. */
	public void include(double x, double y, double z)
	{
		min.x = Math.min(min.x, x);
		min.y = Math.min(min.y, y);
		min.z = Math.min(min.z, z);
		max.x = Math.max(max.x, x);
		max.y = Math.max(max.y, y);
		max.z = Math.max(max.z, z);
	}

	/** Grows the box to hold another; a box that holds nothing adds nothing. */
	public void include(BoundingBox box)
	{
		// Without this check, an empty box's infinities would be taken in and make this box
		// infinite.
		if (isValid(box))
		{
			include(box.min.x, box.min.y, box.min.z);
			include(box.max.x, box.max.y, box.max.z);
		}
	}

	public void includeAll(List<? extends Sample> samples)
	{
		for (Sample s : samples)
		{
			include(s.getX(), s.getY(), s.getZ());
		}
	}

	public void extendTo(double x, double y, double z)
	{
		include(x, y, z);
	}

	public void addPoint(Vector34 p)
	{
		include(p.x, p.y, p.z);
	}

	public Vector34 getMin()
	{
		// A new vector each call, so callers cannot move the box's corners through it.
		return new Vector34(min.x, min.y, min.z);
	}

	public Vector34 getMax()
	{
		return new Vector34(max.x, max.y, max.z);
	}

	public Vector34 min()
	{
		return getMin();
	}

	public Vector34 max()
	{
		return getMax();
	}

	public Vector34 getLower()
	{
		return getMin();
	}

	public Vector34 getUpper()
	{
		return getMax();
	}

	public Vector34 getCenter()
	{
		// On an empty box this is +∞ + −∞, which is NaN.
		return new Vector34(0.5 * (min.x + max.x), 0.5 * (min.y + max.y), 0.5 * (min.z + max.z));
	}

	public Vector34 center()
	{
		return getCenter();
	}

	/** The centre as the plane point the index builder places its cubes on. */
	public ClipPlane getPlane()
	{
		Vector34 c = getCenter();
		return new ClipPlane(c.x, c.y, c.z);
	}

	/** The lengths of the sides along x, y and z. */
	public Vector34 getSize()
	{
		// An empty box has a size of −∞ along each axis.
		return new Vector34(max.x - min.x, max.y - min.y, max.z - min.z);
	}

	public Vector34 extent()
	{
		return getSize();
	}

	public double getWidth()
	{
		return max.x - min.x;
	}

	public double getHeight()
	{
		return max.y - min.y;
	}

	public double getHalfWidth()
	{
		return 0.5 * getWidth();
	}

	public double getHalfHeight()
	{
		return 0.5 * getHeight();
	}

	/** The longest side. */
	public double edgeLength()
	{
		// A 2 × 3 × 1 box gives 3.
		return Math.max(max.x - min.x, Math.max(max.y - min.y, max.z - min.z));
	}

	public double getLength()
	{
		return edgeLength();
	}

	public double size()
	{
		return edgeLength();
	}

	/** Half the diagonal: the radius of the sphere through the corners. */
	public double radius()
	{
		Vector34 s = getSize();
		// A 2 × 3 × 6 box gives 0.5 × sqrt(49) = 3.5.
		return 0.5 * Math.sqrt(s.x * s.x + s.y * s.y + s.z * s.z);
	}

	public double getRadius()
	{
		return radius();
	}

	/** Distance of the point from the box: 0 inside or on it. */
	public double distanceTo(double x, double y, double z)
	{
		// Per axis, the distance outside the slab, or 0 within it. For the box [0,1]³ and the
		// point (2, 0.5, 3): sqrt(1 + 4) ≈ 2.24.
		double dx = Math.max(0, Math.max(min.x - x, x - max.x));
		double dy = Math.max(0, Math.max(min.y - y, y - max.y));
		double dz = Math.max(0, Math.max(min.z - z, z - max.z));
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public double distanceTo(PointBase p)
	{
		return distanceTo(p.getX(), p.getY(), p.getZ());
	}

	/** Scales the box about its centre. */
	public void scale(double factor)
	{
		Vector34 c = getCenter();
		Vector34 s = getSize();
		setCube(c, 0.5 * factor * s.x, 0.5 * factor * s.y, 0.5 * factor * s.z);
	}

	/** Moves the box so that its centre is the given point, keeping its size. */
	public void setPlane(ClipPlane center)
	{
		// An empty box has no size, so it becomes the single point at the centre.
		Vector34 s = isDefined() ? getSize() : new Vector34();
		setCube(center, 0.5 * s.x, 0.5 * s.y, 0.5 * s.z);
	}

	/** Makes the box a cube with the given side about its centre. */
	public void setSize(double side)
	{
		setHalfSize(0.5 * side);
	}

	/** Makes the box a cube with the given half side about its centre. */
	public void setHalfSize(double half)
	{
		// An empty box has no centre, so the cube is placed about a new vector.
		Vector34 c = isDefined() ? getCenter() : new Vector34();
		setCube(c, half, half, half);
	}

	private void setCube(Vector34 c, double hx, double hy, double hz)
	{
		min.set(c.x - hx, c.y - hy, c.z - hz);
		max.set(c.x + hx, c.y + hy, c.z + hz);
	}

	/** The eight corners, x changing fastest, then y, then z. */
	public Vec3[] getCorners()
	{
		Vec3[] corners = new Vec3[8];
		for (int i = 0; i < 8; i++)
		{
			// Bit 0 picks x, bit 1 picks y and bit 2 picks z: i = 5 (binary 101) gives max.x,
			// min.y, max.z. The coordinates are cast to float.
			corners[i] = new Vec3((float) ((i & 1) == 0 ? min.x : max.x),
					(float) ((i & 2) == 0 ? min.y : max.y),
					(float) ((i & 4) == 0 ? min.z : max.z));
		}
		return corners;
	}

	public Vec3[] corners()
	{
		return getCorners();
	}

	/** The box that holds this box's corners moved by the transform. */
	public BoundingBox transformed(geom.Transform transform)
	{
		BoundingBox result = new BoundingBox();
		// An empty box stays empty. All eight corners are taken, because a rotation can move any
		// of them outward.
		if (isDefined())
		{
			for (Vec3 c : getCorners())
			{
				org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(c.x, c.y, c.z);
				transform.transform(p);
				result.include(p.x, p.y, p.z);
			}
		}
		return result;
	}

	@Override
	public String toString()
	{
		return "[" + min + " - " + max + "]";
	}

	/** Grows the box to hold the points. */
	public void addAll(List<? extends Candidate> points)
	{
		for (Candidate c : points)
		{
			include(c.getX(), c.getY(), c.getZ());
		}
	}

	/** The extent along z. */
	public double getDepth()
	{
		return max.z - min.z;
	}

	// Growing the box by margins, and by one point.

	/** Grows the box by the margin on every side (a box that holds nothing stays empty). */
	public void a(double margin)
	{
		j(margin, margin, margin);
	}

	/** Grows the box by the margins along x, y and z on both sides (a box that holds nothing stays empty). */
	public void j(double dx, double dy, double dz)
	{
		if (isDefined())
		{
			min.set(min.x - dx, min.y - dy, min.z - dz);
			max.set(max.x + dx, max.y + dy, max.z + dz);
		}
	}

	/** Grows the box to hold the point. */
	public void b(Candidate point)
	{
		include(point.getX(), point.getY(), point.getZ());
	}

	/**
	 * The bounds, in the reference frame's coordinates, of the rectangle of the given
	 * width and height centred in the shape's frame (null frames: an undefined box).
	 */
	public static BoundingBox of(CurveData frame, CurveData reference, double width, double height)
	{
		BoundingBox box = new BoundingBox();
		// A null frame yields an undefined box.
		if (frame == null || reference == null)
		{
			return box;
		}
		// The rectangle's four corners are taken in the shape's frame, then expressed in the
		// reference frame.
		for (geom.Point32 corner : frame.getCorners(0, 0, 0, width, height))
		{
			geom.Point32 local = reference.toLocalPoint(corner);
			box.include(local.x, local.y, local.z);
		}
		return box;
	}

	/** Takes the point into the box. */
	public void include(geom.Point32 p)
	{
		include(p.x, p.y, p.z);
	}

	/**
	 * Where the surface lies relative to the box: crossing it (PARTIALLY) when the
	 * box's corners lie on both sides of the surface's plane or on it (within the tolerance, null: none),
	 * else outside it (EXCLUDED); an undefined box or surface is EXCLUDED. The indices are those of the
	 * points the surface goes through (it needs three to be a plane).
	 */
	public Containment classify(Surface surface, List<Integer> indices, Double tolerance)
	{
		// Null indices skip the count check; fewer than three points do not make a plane.
		if (surface == null || !surface.isValid() || !isDefined() || (indices != null && indices.size() < 3))
		{
			return Containment.EXCLUDED;
		}
		double tol = tolerance != null ? tolerance : 0.0;
		CurveData frame = surface.getFrame();
		boolean above = false;
		boolean below = false;
		Vector34 lo = getMin();
		Vector34 hi = getMax();
		for (int i = 0; i < 8; i++)
		{
			double x = (i & 1) == 0 ? lo.x : hi.x;
			double y = (i & 2) == 0 ? lo.y : hi.y;
			double z = (i & 4) == 0 ? lo.z : hi.z;
			// The corner's z in the surface's frame: which side of its plane the corner lies on.
			double d = frame.toLocalZ(x, y, z);
			if (d > tol)
			{
				above = true;
			}
			else if (d < -tol)
			{
				below = true;
			}
			else
			{
				// A single corner within the tolerance is enough to make the surface cross the
				// box.
				return Containment.PARTIALLY;
			}
		}
		// All corners strictly on one side mean the surface misses the box.
		return above && below ? Containment.PARTIALLY : Containment.EXCLUDED;
	}

	/** Whether the probe's ray meets the box. */
	public boolean intersects(Probe probe)
	{
		return probe.intersects(this);
	}

	/** Moves the box so that its centre is {@code center}, keeping its size (an empty box becomes that point). */
	public void setCenter(org.jogamp.vecmath.Tuple3d center)
	{
		// This holds the full size; it is halved in the next two lines.
		Vector34 half = isDefined() ? getSize() : new Vector34();
		min.set(center.x - 0.5 * half.x, center.y - 0.5 * half.y, center.z - 0.5 * half.z);
		max.set(center.x + 0.5 * half.x, center.y + 0.5 * half.y, center.z + 0.5 * half.z);
	}

	/**
	 * Where the ray from the origin along the direction first meets the box (the origin
	 * itself when it lies inside); null when the ray misses it or the box is not defined.
	 */
	public Candidate intersect(Vector34 origin, geometry.Vector3 direction)
	{
		if (!isDefined())
		{
			return null;
		}
		double[] o = { origin.x, origin.y, origin.z };
		double[] d = { direction.x, direction.y, direction.z };
		double[] lo = { min().x, min().y, min().z };
		double[] hi = { max().x, max().y, max().z };
		// near starts at 0, so hits behind the origin are ignored, and an origin inside the box
		// returns itself.
		double near = 0, far = Double.POSITIVE_INFINITY;
		for (int i = 0; i < 3; i++)
		{
			// A ray parallel to a slab misses unless its origin lies within that slab.
			if (d[i] == 0)
			{
				if (o[i] < lo[i] || o[i] > hi[i])
				{
					return null;
				}
				continue;
			}
			// A negative direction swaps t1 and t2, which min and max absorb. For o.x = −2, d.x =
			// 1 and the box [0,1]: t1 = 2, t2 = 3.
			double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
			near = Math.max(near, Math.min(t1, t2));
			far = Math.min(far, Math.max(t1, t2));
		}
		// The slab intervals do not overlap, or the box lies wholly behind the origin.
		if (near > far)
		{
			return null;
		}
		return new ExtendedPoint(new Vector34(o[0] + near * d[0], o[1] + near * d[1], o[2] + near * d[2]));
	}
}
