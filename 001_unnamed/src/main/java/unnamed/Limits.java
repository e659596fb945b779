package unnamed;

import geometry.Vector34;

/**
 * The bounds a manipulator works in: a box that is set once something was included, empty when it
 * holds a single point only, and degenerate when it is flat along an axis or not finite.
 */
public class Limits extends BoundingBox
{
	/** Whether something was included. */
	public boolean isSet()
	{
		return isDefined();
	}

	/** Whether the bounds hold no extent along any axis (nothing, or a single point). */
	public boolean isEmpty()
	{
		// A box with nothing included counts as empty.
		if (!isSet())
		{
			return true;
		}
		Vector34 size = getSize();
		return size.x == 0.0 && size.y == 0.0 && size.z == 0.0;
	}

	/** Whether the bounds are flat along some axis or have a coordinate that is not finite. */
	public boolean isDegenerate()
	{
		// A box with nothing included is not degenerate, though it is empty.
		if (!isSet())
		{
			return false;
		}
		Vector34 min = getMin();
		Vector34 max = getMax();
		// This is checked before the size, because a NaN size is never 0 and the flat test alone
		// would miss it.
		if (!Double.isFinite(min.x) || !Double.isFinite(min.y) || !Double.isFinite(min.z)
				|| !Double.isFinite(max.x) || !Double.isFinite(max.y) || !Double.isFinite(max.z))
		{
			return true;
		}
		Vector34 size = getSize();
		// A box flat along one axis, e.g. size (2, 0, 3), is degenerate but not empty.
		return size.x == 0.0 || size.y == 0.0 || size.z == 0.0;
	}

	/** Whether drags of the handles are held within these bounds. */
	public boolean enabled;

	/** Whether presses on the handles snap to these bounds. */
	public boolean snapped;
}
