package unnamed;

import java.awt.Color;

/**
 * The colours and the shadow settings the user chose: the two colours of a fill (the same
 * twice for a plain one), the size and radius presets and the values set by hand.
 */
public class ColorPrefs {

	/**
	 * Defaults until setColors is called: a blue primary and a white secondary. Both colours are
	 * set together, so a plain fill passes the same colour twice.
	 */
	private Color primaryColor = new Color(0, 102, 255);
	private Color secondaryColor = Color.WHITE;
	private SizePreset sizePreset;
	private Params radiusPreset;
	/**
	 * The hand-set shadow values start at zero with the shadow off. The two presets stay null
	 * until one is chosen.
	 */
	private int opacity;
	private int blur;
	private boolean shadowEnabled;
	private int distance;
	private int offset;
	private int spread;

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}

	public void setColors(Color primary, Color secondary) {
		this.primaryColor = primary;
		this.secondaryColor = secondary;
	}

	public SizePreset getSizePreset() {
		return sizePreset;
	}

	public void setSizePreset(SizePreset sizePreset) {
		this.sizePreset = sizePreset;
	}

	public Params getRadiusPreset() {
		return radiusPreset;
	}

	public void setRadiusPreset(Params radiusPreset) {
		this.radiusPreset = radiusPreset;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public void setBlur(int blur) {
		this.blur = blur;
	}

	public void setShadowEnabled(boolean shadowEnabled) {
		this.shadowEnabled = shadowEnabled;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setSpread(int spread) {
		this.spread = spread;
	}
}
