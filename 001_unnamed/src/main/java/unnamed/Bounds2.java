package unnamed;

import geometry.Point2;

/**
 * A rectangle in a plane (screen or map coordinates) grown by the points included in it.
 * A new one holds no point.
 */
public class Bounds2
{
	/**
	 * Starting at +∞ and −∞, the first point sets both corners.
	 */
	private final Point2 min = new Point2(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
	private final Point2 max = new Point2(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

	public Bounds2()
	{
	}

	/** Grows the rectangle to hold the point. */
	public void include(double x, double y)
	{
		min.x = Math.min(min.x, x);
		min.y = Math.min(min.y, y);
		max.x = Math.max(max.x, x);
		max.y = Math.max(max.y, y);
	}

	public Point2 min()
	{
		return new Point2(min.x, min.y);
	}

	public Point2 max()
	{
		return new Point2(max.x, max.y);
	}

	public double width()
	{
		return max.x - min.x;
	}

	public double height()
	{
		return max.y - min.y;
	}

	/** Whether the rectangle exists and covers an area (both sides longer than zero). */
	public static boolean hasArea(Bounds2 bounds)
	{
		// A new rectangle's width is −∞, so it has no area. A single point or a line with zero
		// width has none either.
		return bounds != null && bounds.width() > 0 && bounds.height() > 0;
	}
}
