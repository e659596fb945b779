package unnamed;

import java.awt.Color;

/**
 * The colours the user interface marks states with.
 */
public class Colors {

	/** Fill of a running progress bar. */
	public static Color progressForeground = new Color(0, 153, 51);

	/** Fill of a highlighted meter or button. */
	public static Color highlight = new Color(255, 204, 0);

	/** Colour of a palette entry that has none of its own. */
	public static Color defaultColor = Color.WHITE;

	/** Text of a value that needs the user's attention. */
	public static final Color WARNING = new Color(204, 0, 0);

	/** Selection background of a table at rest, of an active one, and of a highlighted one. */
	public static final Color DEFAULT = new Color(184, 207, 229);
	/**
	 * ACTIVE and HIGHLIGHT complete the three selection backgrounds. Unlike the non-final colour
	 * fields above, these can't be reassigned.
	 */
	public static final Color ACTIVE = new Color(51, 153, 255);
	public static final Color HIGHLIGHT = new Color(255, 230, 128);
}
