package unnamed;

import geom.Vector32;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

/**
 * The plane through three points of a shape (its first corners); the frame has its origin
 * at the first point, its X axis towards the second and its normal by the right-hand rule.
 */
public class PlaneSurface implements Surface
{
	private final CurveData frame = new CurveData();
	private final boolean valid;

	public PlaneSurface(Tuple3f a, Tuple3f b, Tuple3f c)
	{
		Vector32 ab = new Vector32(b.x - a.x, b.y - a.y, b.z - a.z);
		Vector32 ac = new Vector32(c.x - a.x, c.y - a.y, c.z - a.z);
		Vector32 n = new Vector32();
		n.cross(ab, ac);
		// Zero when a equals b or the three points lie on one line; such a plane is invalid and
		// sets no axes.
		valid = ab.lengthSquared() > 0 && n.lengthSquared() > 0;
		frame.setOrigin(a);
		if (valid)
		{
			n.normalize();
			ab.normalize();
			Vector32 y = new Vector32();
			// n and ab are unit vectors at right angles, so n × ab is the unit Y of a right-handed
			// frame.
			y.cross(n, ab);
			frame.setAxes(ab, y, false, false);
		}
	}

	@Override
	public boolean isValid()
	{
		return valid;
	}

	@Override
	public boolean hasGeometry()
	{
		return valid;
	}

	@Override
	public double distanceTo(double x, double y, double z)
	{
		// The distance is the absolute value of the point's local Z in the frame.
		return Math.abs(frame.toLocalZ(x, y, z));
	}

	@Override
	public double distance(double x, double y, double z)
	{
		return distanceTo(x, y, z);
	}

	@Override
	public CurveData getFrame()
	{
		return new CurveData(frame);
	}

	/**
	 * Whether all points lie within {@code tolerance} of the plane through the first three
	 * that span one. Fewer than three points, or points all on one line, are planar.
	 */
	public static boolean isPlanar(List<? extends Tuple3f> points, double tolerance)
	{
		// Tries each point from the third on until one spans a plane with the first two; only that
		// plane is tested.
		for (int i = 2; i < points.size(); i++)
		{
			PlaneSurface plane = new PlaneSurface(points.get(0), points.get(1), points.get(i));
			if (plane.isValid())
			{
				for (Tuple3f p : points)
				{
					if (plane.distanceTo(p.x, p.y, p.z) > tolerance)
					{
						return false;
					}
				}
				return true;
			}
		}
		// Reached with fewer than three points, or when no point spans a plane with the first two.
		return true;
	}

	/** The plane goes through its three points, 0, 1 and 2. */
	@Override
	public List<Integer> getIndices(boolean closed)
	{
		List<Integer> indices = new java.util.ArrayList<>(java.util.List.of(0, 1, 2));
		if (closed)
		{
			// Closed adds the first index again: 0, 1, 2, 0.
			indices.add(0);
		}
		return indices;
	}

	/** A plane has no edges: every point lies within it, seen along its normal. */
	@Override
	public boolean contains(double x, double y, double z)
	{
		// Any point counts as inside a valid plane; an invalid plane contains nothing.
		return valid;
	}
}
