package unnamed;

/**
 * The measures a schedule row is drawn with: its height, the width of the label column left of
 * the time bars, and the size of the row's icon (all in pixels).
 */
public class Bounds3 {
	/**
	 * Public and unchecked, so a row's measures can be changed in place.
	 */
	public int height;
	public int tabWidth;
	public int iconSize;

	public Bounds3(int height, int tabWidth, int iconSize) {
		this.height = height;
		this.tabWidth = tabWidth;
		this.iconSize = iconSize;
	}
}
