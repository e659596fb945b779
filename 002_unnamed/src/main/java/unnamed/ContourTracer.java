package unnamed;

import geom.Canvas;
import geom.IntPoint;
import geom.Point2;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Tuple2d;

/**
 * Finds the contours of the regions of a grid of cells: either the pixels of an image whose grey level lies within
 * the offset of a reference grey, or the cells of a plane grid that points were added to. A contour is the border of
 * one connected region (4-neighbours); its segment holds the indices of the items on that border (pixel index
 * {@code y * width + x} of the image, or the index of the added point).
 */
public class ContourTracer {

	private final int columns;
	private final int rows;
	private final BufferedImage image;
	private final int grey;
	private final int baseOffset;
	private final int offset;
	private final int minEdgeSize;
	private final Canvas origin;
	private final double cellSize;
	private final boolean keepAll;

	private boolean[] filled;
	private Map<Integer, List<Integer>> cellItems;
	private int[] labels;
	private final Map<Integer, List<ContourSegment>> segments = new HashMap<>();
	private final Map<Integer, int[]> extents = new HashMap<>();

	/**
	 * A tracer of the image: a pixel belongs to a region when its grey level differs from the reference grey by no
	 * more than the offset ({@code baseOffset} is the offset the search started with); regions whose width or height
	 * is below the minimum edge size are dropped unless {@code keepAll}.
	 */
	public ContourTracer( BufferedImage image, int grey, int baseOffset, int offset, int minEdgeSize, boolean keepAll ) {
		this.image = image;
		this.columns = image.getWidth();
		this.rows = image.getHeight();
		this.grey = grey;
		this.baseOffset = baseOffset;
		// The offset is capped by the starting offset unless that is 0: offset -30 gives 20 with
		// baseOffset 20, and 30 with baseOffset 0.
		this.offset = Math.min( Math.abs( offset ), Math.abs( baseOffset ) == 0 ? Math.abs( offset ) : Math.abs( baseOffset ) );
		this.minEdgeSize = minEdgeSize;
		this.origin = null;
		this.cellSize = 1.0;
		this.keepAll = keepAll;
	}

	/** A tracer of a grid of columns x rows square cells of the given size, starting at the origin. */
	public ContourTracer( Canvas origin, int columns, int rows, double cellSize, boolean keepAll ) {
		this.image = null;
		this.columns = columns;
		this.rows = rows;
		this.grey = 0;
		this.baseOffset = 0;
		this.offset = 0;
		this.minEdgeSize = 0;
		this.origin = origin;
		this.cellSize = cellSize;
		this.keepAll = keepAll;
		// The grid form marks cells through addPoints and has no image for prepare to read.
		this.filled = new boolean[ columns * rows ];
		this.cellItems = new HashMap<>();
	}

	public int getColumns() {
		return columns;
	}

	public int getRows() {
		return rows;
	}

	/** The segments of each contour, by contour id. */
	public Map<Integer, List<ContourSegment>> getSegments() {
		return segments;
	}

	/** Marks the image's pixels that belong to a region. */
	public void prepare() {
		filled = new boolean[ columns * rows ];
		for ( int y = 0; y < rows; y++ ) {
			for ( int x = 0; x < columns; x++ ) {
				// The match is inclusive, so grey 100 with offset 10 takes levels 90 to 110. Pixel
				// (x, y) is cell y * columns + x, so in a 4x3 image (1, 2) is cell 9.
				filled[ y * columns + x ] = Math.abs( ImageUtils.toGray( image.getRGB( x, y ) ) - grey ) <= offset;
			}
		}
	}

	/** Traces the contours of the image's regions ({@link #prepare()} first). */
	public void trace() {
		if ( filled == null ) prepare();
		label( false );
	}

	/**
	 * Adds the points to the grid, each the weight of times (a cell is filled from one point). The item index of a
	 * point is its index in the list; {@code colors} (may be null), {@code clear} and {@code clip} are not read here:
	 * points outside the grid are left out.
	 */
	public void addPoints( List<? extends Tuple2d> points, int weight, List<Integer> colors, boolean clear, boolean clip ) {
		for ( int i = 0; i < points.size(); i++ ) {
			final Tuple2d p = points.get( i );
			// floor is used, not a cast, so a point just left of or below the origin lands at -1
			// and is dropped rather than falling into cell 0.
			final int c = ( int ) Math.floor( ( p.x - origin.x ) / cellSize );
			final int r = ( int ) Math.floor( ( p.y - origin.y ) / cellSize );
			// A weight of 0 or less adds nothing, and a larger weight counts the same as 1.
			if ( c < 0 || r < 0 || c >= columns || r >= rows || weight <= 0 ) continue;
			filled[ r * columns + c ] = true;
			// Several points in one cell are all kept, in list order.
			cellItems.computeIfAbsent( r * columns + c, k -> new ArrayList<>() ).add( i );
		}
	}

	/** Traces the contours of the filled cells of the grid. */
	public void process() {
		label( true );
	}

	/**
	 * points selects the grid form, where borders hold item indices and small regions are kept.
	 */
	private void label( boolean points ) {
		// Label 0 means unvisited, and ids start at 1, so each run labels everything afresh.
		labels = new int[ columns * rows ];
		segments.clear();
		extents.clear();
		int next = 0;
		for ( int start = 0; start < filled.length; start++ ) {
			if ( !filled[ start ] || labels[ start ] != 0 ) continue;
			final int id = ++next;
			final List<Integer> border = new ArrayList<>();
			// The extent is {minX, minY, maxX, maxY}, started inverted so that the first cell sets
			// it.
			final int[] ext = { columns, rows, -1, -1 };
			// This is a breadth-first fill over 4-neighbours; a cell is labelled when queued, so
			// it is queued only once.
			final ArrayDeque<Integer> queue = new ArrayDeque<>();
			queue.add( start );
			labels[ start ] = id;
			while ( !queue.isEmpty() ) {
				final int cell = queue.poll();
				final int x = cell % columns, y = cell / columns;
				ext[ 0 ] = Math.min( ext[ 0 ], x );
				ext[ 1 ] = Math.min( ext[ 1 ], y );
				ext[ 2 ] = Math.max( ext[ 2 ], x );
				ext[ 3 ] = Math.max( ext[ 3 ], y );
				boolean onBorder = false;
				final int[][] steps = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
				for ( int[] s : steps ) {
					final int nx = x + s[ 0 ], ny = y + s[ 1 ];
					// The grid edge counts as outside, so a region touching it has a border there.
					if ( nx < 0 || ny < 0 || nx >= columns || ny >= rows || !filled[ ny * columns + nx ] ) {
						onBorder = true;
						continue;
					}
					final int n = ny * columns + nx;
					if ( labels[ n ] == 0 ) {
						labels[ n ] = id;
						queue.add( n );
					}
				}
				if ( onBorder ) {
					if ( points ) {
						// In the grid form the border lists the items of the border cells, not the
						// cells themselves.
						border.addAll( cellItems.getOrDefault( cell, Collections.emptyList() ) );
					} else {
						border.add( cell );
					}
				}
			}
			// A region one cell wide with minEdgeSize 3 is dropped here but keeps its labels, and
			// its id is left as a gap.
			if ( !keepAll && !points && ( ext[ 2 ] - ext[ 0 ] + 1 < minEdgeSize || ext[ 3 ] - ext[ 1 ] + 1 < minEdgeSize ) ) continue;
			final ContourSegment segment = new ContourSegment();
			segment.getPixelIndices().addAll( border );
			final List<ContourSegment> list = new ArrayList<>();
			list.add( segment );
			segments.put( id, list );
			extents.put( id, ext );
		}
	}

	/** The contours with a cell within s columns and t rows of the cell (cx, cy). */
	public List<Integer> findContoursInWindow( int cx, int cy, int s, int t ) {
		final List<Integer> ids = new ArrayList<>();
		for ( Map.Entry<Integer, int[]> e : extents.entrySet() ) {
			final int[] ext = e.getValue();
			// The extent test is cheap but can pass for a region with no cell in the window, so
			// the cells are checked next.
			if ( ext[ 0 ] > cx + s || ext[ 2 ] < cx - s || ext[ 1 ] > cy + t || ext[ 3 ] < cy - t ) continue;
			// The window is clamped to the grid, and the rows stop once this id is found.
			for ( int y = Math.max( cy - t, 0 ); y <= Math.min( cy + t, rows - 1 ) && !ids.contains( e.getKey() ); y++ ) {
				for ( int x = Math.max( cx - s, 0 ); x <= Math.min( cx + s, columns - 1 ); x++ ) {
					if ( labels[ y * columns + x ] == e.getKey() ) {
						ids.add( e.getKey() );
						break;
					}
				}
			}
		}
		Collections.sort( ids );
		return ids;
	}

	/** The contours of the grid whose extent, widened by epsilon, holds the plane point. */
	public List<Integer> findContoursAround( Point2 point, float epsilon ) {
		final List<Integer> ids = new ArrayList<>();
		for ( Map.Entry<Integer, int[]> e : extents.entrySet() ) {
			final int[] ext = e.getValue();
			// The extent is converted to plane units: with cellSize 2, columns 3 to 5 span
			// origin.x + 6 to origin.x + 12 before widening by epsilon.
			final double x0 = origin.x + ext[ 0 ] * cellSize - epsilon, y0 = origin.y + ext[ 1 ] * cellSize - epsilon;
			final double x1 = origin.x + ( ext[ 2 ] + 1 ) * cellSize + epsilon, y1 = origin.y + ( ext[ 3 ] + 1 ) * cellSize + epsilon;
			if ( point.x >= x0 && point.x <= x1 && point.y >= y0 && point.y <= y1 ) ids.add( e.getKey() );
		}
		Collections.sort( ids );
		return ids;
	}

	/** Writes the filled cells (white on black), the image format named by the file's extension. */
	public void writeImage( String fileName, int quality, boolean overwrite ) {
		// Math.max keeps an empty grid drawable, since BufferedImage rejects a size of 0.
		final BufferedImage out = new BufferedImage( Math.max( columns, 1 ), Math.max( rows, 1 ), BufferedImage.TYPE_INT_RGB );
		// Nothing filled yet, or a released tracer, gives a black image.
		for ( int i = 0; filled != null && i < filled.length; i++ ) {
			if ( filled[ i ] ) out.setRGB( i % columns, i / columns, 0xffffff );
		}
		write( out, fileName, overwrite );
	}

	/** Writes the borders of the given contours (white) and the outline points (red, in cells) over black. */
	public void writeContourImage( String fileName, List<Integer> contourIds, boolean overwrite, List<Point2> outline ) {
		final Map<Integer, List<ContourSegment>> chosen = new HashMap<>();
		// An unknown id maps to null, and draw skips it.
		for ( Integer id : contourIds ) chosen.put( id, segments.get( id ) );
		final BufferedImage out = draw( chosen );
		if ( outline != null ) {
			for ( Point2 p : outline ) {
				// In the image form, outline points are already pixels; in the grid form they are
				// plane units turned into cells, rounded rather than floored as in toCell.
				final int x = ( int ) Math.round( origin == null ? p.x : ( p.x - origin.x ) / cellSize );
				final int y = ( int ) Math.round( origin == null ? p.y : ( p.y - origin.y ) / cellSize );
				if ( x >= 0 && y >= 0 && x < out.getWidth() && y < out.getHeight() ) out.setRGB( x, y, 0xff0000 );
			}
		}
		write( out, fileName, overwrite );
	}

	/** Writes the borders of the given segments over a grid of the columns and rows. */
	public void writeSegmentImage( String fileName, Map<Integer, List<ContourSegment>> chosen, int columns, int rows,
			int quality, boolean overwrite, List<Sample> extraPoints, List<Integer> colors ) {
		write( draw( chosen ), fileName, overwrite );
	}

	private BufferedImage draw( Map<Integer, List<ContourSegment>> chosen ) {
		final BufferedImage out = new BufferedImage( Math.max( columns, 1 ), Math.max( rows, 1 ), BufferedImage.TYPE_INT_RGB );
		for ( Map.Entry<Integer, List<ContourSegment>> e : chosen.entrySet() ) {
			if ( e.getValue() == null ) continue;
			// The whole region is drawn dark grey first. Only the image form's segments hold
			// cells, so only they are drawn white over it.
			for ( int cell = 0; cell < labels.length; cell++ ) {
				if ( labels[ cell ] == e.getKey() ) out.setRGB( cell % columns, cell / columns, 0x404040 );
			}
			if ( image != null ) {
				for ( ContourSegment s : e.getValue() ) {
					for ( int cell : s.getPixelIndices() ) out.setRGB( cell % columns, cell / columns, 0xffffff );
				}
			}
		}
		return out;
	}

	private static void write( BufferedImage out, String fileName, boolean overwrite ) {
		final File file = new File( fileName );
		// An existing file is left alone, with no message, when overwrite is off.
		if ( file.exists() && !overwrite ) return;
		final int dot = fileName.lastIndexOf( '.' );
		try {
			// The extension names the ImageIO format, and a name with no dot is written as png. A
			// format with no writer writes nothing and raises no error.
			ImageIO.write( out, dot < 0 ? "png" : fileName.substring( dot + 1 ), file );
		} catch ( IOException e ) {
			// A write failure is logged, not thrown.
			Log2.logError( e, fileName );
		}
	}

	/** Lets go of the traced cells. */
	public void release() {
		filled = null;
		// Setting filled to null makes a later trace prepare again, and the empty labels array
		// lets render loop over nothing.
		labels = new int[ 0 ];
		cellItems = null;
	}

	/**
	 * The cell of the grid (column x, row y) that holds the
	 * plane point (x, y).
	 */
	public IntPoint toCell( double x, double y ) {
		// This uses the same floor as addPoints, so a point maps to the cell it was added to.
		return new IntPoint( ( int ) Math.floor( ( x - origin.x ) / cellSize ), ( int ) Math.floor( ( y - origin.y ) / cellSize ) );
	}

	/**
	 * An image of width x height pixels, one a cell, with the
	 * cells of the given contours in grey of the given brightness (percent) over black; row 0 of the grid is the
	 * bottom row of the image (both callers draw the fitted outline over it at {@code height - 1 - row}).
	 */
	public BufferedImage render( Map<Integer, List<ContourSegment>> chosen, int width, int height, int brightness ) {
		final BufferedImage out = new BufferedImage( Math.max( width, 1 ), Math.max( height, 1 ), BufferedImage.TYPE_INT_RGB );
		// The percent is mapped to 0 to 255 and clamped: 50 gives 127 by integer division, and 120
		// gives 255.
		final int level = Math.max( 0, Math.min( 255, brightness * 255 / 100 ) );
		final int grey = ( level << 16 ) | ( level << 8 ) | level;
		for ( int cell = 0; labels != null && cell < labels.length; cell++ ) {
			// Rows are flipped, so with height 10, grid row 0 lands on image row 9.
			final int x = cell % columns, y = height - 1 - cell / columns;
			// Cells past the image's width or above its top are left out.
			if ( labels[ cell ] != 0 && chosen.get( labels[ cell ] ) != null && x < width && y >= 0 ) out.setRGB( x, y, grey );
		}
		return out;
	}
}
