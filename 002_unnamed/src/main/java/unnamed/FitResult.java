package unnamed;

import geom.Point2;
import geom.Vector2;

import java.util.List;

/**
 * A rectangle fitted to a set of plane points: its centre, unit axes and side lengths, its corners, the convex
 * hull it was fitted to, the measured side lengths and whether the fit was accepted.
 */
public class FitResult {

	/**
	 * Plain fields with no checks: whoever builds the result fills them, and unset lists and
	 * points stay null.
	 */
	public List<Point2> hullPoints;
	public List<Point2> corners;
	public Point2 center;
	public Vector2 axisA;
	public Vector2 axisB;
	public double sizeA;
	public double sizeB;
	public double measuredA;
	public double measuredB;
	public boolean accepted;
}
