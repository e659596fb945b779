package unnamed;

import java.awt.Point;

/**
 * A question for what a view shows at a point of it (the pointer's place); {@link #at(Point)} gives the
 * same question at another point.
 */
public class HitQuery
{
	private final Point point;

	public HitQuery(Point point)
	{
		// Copied on the way in and on the way out, so no caller can move the point of a query once
		// it is made.
		this.point = point != null ? new Point(point) : null;
	}

	/**
	 * @return this query placed at the given point of the view (null: nowhere, the pointer is outside)
	 */
	public HitQuery at(Point point)
	{
		return new HitQuery(point);
	}

	public Point getPoint()
	{
		return point != null ? new Point(point) : null;
	}
}
