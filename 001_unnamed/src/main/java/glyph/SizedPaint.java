package glyph;

import java.awt.Paint;

/**
 * A paint (an icon, a pattern) that has a size of its own; a glyph painted with it takes that size.
 */
public interface SizedPaint extends Paint
{
	/**
	 * Icon2 returns its image's pixel width and height here.
	 */
	int getWidth();

	int getHeight();
}
