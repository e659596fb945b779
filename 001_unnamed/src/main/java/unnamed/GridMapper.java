package unnamed;

import geometry.Point4;

/**
 * Maps the cells of a grid taken from an image back onto the image: each cell covers
 * {@code multiplier} by {@code multiplier} pixels of it.
 */
public final class GridMapper {

	private GridMapper() {
	}

	/**
	 * The pixel {@code offset} pixels into cell ({@code column}, {@code row}) of a grid of
	 * {@code columns} columns; a column past the image's right edge maps to its last pixel.
	 */
	public static Point4 toImagePoint(int column, int row, int offset, int columns, int multiplier, int imageWidth) {
		// The column is clamped to the last column and then x to the last pixel, but rows are not
		// clamped. For example, with multiplier 4 and offset 2, column 3 gives x = 14.
		int x = Math.min(Math.min(column, columns - 1) * multiplier + offset, imageWidth - 1);
		int y = row * multiplier + offset;
		return new Point4(x, y);
	}
}
