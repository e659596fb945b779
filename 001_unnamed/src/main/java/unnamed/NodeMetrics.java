package unnamed;

/**
 * The sizes a chart row is drawn with (pixels): the header and row heights, the width of the
 * band, where a row starts, its height and the size of its icon.
 */
public class NodeMetrics {

	/**
	 * Public and unchecked: zero or negative sizes are taken as given.
	 */
	public int headerHeight;

	public int rowHeight;

	public int width;

	public int originX;

	public int height;

	public int iconSize;
}
