/*
 * Returns the indices of the points on their convex hull, building a lower and then an upper chain
 * over the points sorted by x, then by y.
 */
package unnamed;

import geom.Point2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The convex hull of plane points (monotone chain).
 */
public class ConvexHull {

	/** The indices of the points on the hull, anticlockwise; null for no points. */
	public static List<Integer> compute( List<Point2> points ) {
		if ( points == null || points.isEmpty() ) return null;
		final List<Integer> order = new ArrayList<>();
		for ( int i = 0; i < points.size(); i++ ) order.add( i );
		order.sort( Comparator.<Integer> comparingDouble( i -> points.get( i ).x ).thenComparingDouble( i -> points.get( i ).y ) );
		final int n = order.size();
		final int[] hull = new int[ 2 * n ];
		int k = 0;
		for ( int i = 0; i < n; i++ ) {
			while ( k >= 2 && cross( points, hull[ k - 2 ], hull[ k - 1 ], order.get( i ) ) <= 0 ) k--;
			hull[ k++ ] = order.get( i );
		}
		for ( int i = n - 2, lower = k + 1; i >= 0; i-- ) {
			while ( k >= lower && cross( points, hull[ k - 2 ], hull[ k - 1 ], order.get( i ) ) <= 0 ) k--;
			hull[ k++ ] = order.get( i );
		}
		final List<Integer> result = new ArrayList<>();
		// The chain ends on its first index again, so k - 1 indices are kept; a single point gives
		// k = 1, which the max keeps.
		for ( int i = 0; i < Math.max( k - 1, 1 ); i++ ) result.add( hull[ i ] );
		return result;
	}

	private static double cross( List<Point2> p, int o, int a, int b ) {
		final Point2 po = p.get( o ), pa = p.get( a ), pb = p.get( b );
		return ( pa.x - po.x ) * ( pb.y - po.y ) - ( pa.y - po.y ) * ( pb.x - po.x );
	}
}
