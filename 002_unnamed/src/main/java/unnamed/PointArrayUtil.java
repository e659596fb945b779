package unnamed;

import geom.Point2;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Plane points as AWT points.
 */
public class PointArrayUtil {

	/** The points as an array of AWT points, in order. */
	public static Point2D.Double[] toArray( List<Point2> points ) {
		final Point2D.Double[] out = new Point2D.Double[ points.size() ];
		// Each point becomes a new AWT point. The array has the list's length and order, so an
		// empty list gives an empty array.
		for ( int i = 0; i < out.length; i++ ) out[ i ] = new Point2D.Double( points.get( i ).x, points.get( i ).y );
		return out;
	}
}
