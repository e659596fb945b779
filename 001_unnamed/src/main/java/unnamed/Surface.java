package unnamed;

/**
 * A surface of a shape that picks and snaps measure against: distances of world points
 * from it and the local frame it lies in.
 */
public interface Surface
{
	/** Whether the surface is well defined (its points span it). */
	boolean isValid();

	/** Whether the surface has a shape to measure against. */
	boolean hasGeometry();

	/** Distance of the world point from the surface. */
	double distanceTo(double x, double y, double z);

	/** Distance of the world point from the surface. */
	double distance(double x, double y, double z);

	/** The frame the surface lies in: its U/V plane is the surface plane. */
	CurveData getFrame();

	/**
	 * The indices of the points the surface goes through, in order; closed: the first
	 * again at the end.
	 */
	java.util.List<Integer> getIndices(boolean closed);

	/** Whether the world point, seen along the surface's normal, lies within it. */
	boolean contains(double x, double y, double z);
}
