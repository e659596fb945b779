package unnamed;

import org.jogamp.vecmath.Point2f;

/**
 * The bounds of the plane points added to it.
 */
public class BoundsAccumulator {

	/**
	 * Infinite starts let the first point set all four bounds; before any add, width and height
	 * are negative infinity.
	 */
	private double minX = Double.POSITIVE_INFINITY;
	private double minY = Double.POSITIVE_INFINITY;
	private double maxX = Double.NEGATIVE_INFINITY;
	private double maxY = Double.NEGATIVE_INFINITY;

	public void add( double x, double y ) {
		minX = Math.min( minX, x );
		minY = Math.min( minY, y );
		maxX = Math.max( maxX, x );
		maxY = Math.max( maxY, y );
	}

	/** Widens the bounds by the margin on every side. */
	public void expand( double margin ) {
		minX -= margin;
		minY -= margin;
		maxX += margin;
		maxY += margin;
	}

	public double getWidth() {
		return maxX - minX;
	}

	public double getHeight() {
		return maxY - minY;
	}

	/** The lower corner of the bounds: where a grid over them starts. */
	public Point2f getBounds() {
		// Narrowed to float, so very large or finely spaced coordinates lose digits.
		return new Point2f( ( float ) minX, ( float ) minY );
	}
}
