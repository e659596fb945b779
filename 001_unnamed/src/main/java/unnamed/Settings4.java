package unnamed;

import java.awt.Color;

/**
 * The options of the screenshot editor's tools, kept from one screenshot to the next: the line size
 * ({@code a}, 1 to 60), the font size ({@code b}, 8 to 79), the first colour ({@code c}: lines and text)
 * and the second ({@code d}: fill and text background; transparent fills nothing).
 */
public class Settings4 {
	public int a = 3;
	public int b = 24;
	public Color c = Color.RED;
	/**
	 * An alpha of 0 makes this a fully transparent white, so by default nothing is filled.
	 */
	public Color d = new Color(255, 255, 255, 0);
}
