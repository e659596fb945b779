/*
 * Holds mutable style values: color may stay null, the strings start empty and the sizes start at
 * zero.
 */
package unnamed;

import java.awt.Color;

class StyleSettings {
	public String name = "";
	public Color color = null; //Optional(null)
	public String text = "";
	public int fontSize, width, height;
}
