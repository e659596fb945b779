package unnamed;

import geom.Point32;

/**
 * Samples outlines for the shapes: points around a circle laid out in a frame.
 */
public class Sampler
{
	/**
	 * {@code segments} points on the circle of the given radius about the frame's origin, in
	 * its U/V plane, starting on the U axis and turning towards V. The first point is not
	 * repeated at the end.
	 */
	public static Point32[] sampleCircle(CurveData frame, double radius, int segments)
	{
		Point32[] points = new Point32[segments];
		for (int i = 0; i < segments; i++)
		{
			double angle = 2 * Math.PI * i / segments;
			points[i] = new Point32(frame.toWorld(radius * Math.cos(angle), radius * Math.sin(angle), 0));
		}
		return points;
	}

	public static Point32[] sample(CurveData frame, double radius, int segments)
	{
		return sampleCircle(frame, radius, segments);
	}
}
