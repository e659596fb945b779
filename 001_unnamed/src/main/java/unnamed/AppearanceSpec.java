package unnamed;

import java.awt.Color;

/**
 * What a shape asks of {@link AppearanceFactory2#appearanceFor}: its key in the view, whether its lines
 * are dashed, the view it is drawn in, its material, its own colour, its state (selected, hovered),
 * whether it is antialiased, and the transparency it is drawn with (-1 when opaque).
 */
public class AppearanceSpec {

	public final String key;

	public final boolean flag;

	public final Capturable filter;

	public String materialName;

	public Color color;

	public boolean secondFlag;

	public boolean selected;

	public boolean hovered;

	/**
	 * Stays at -1 until a caller sets it, which the class comment reads as opaque; any other value
	 * is taken as the transparency.
	 */
	public float alpha = -1.0F;

	public AppearanceSpec(String key, boolean flag, Capturable filter) {
		this.key = key;
		this.flag = flag;
		this.filter = filter;
	}
}
