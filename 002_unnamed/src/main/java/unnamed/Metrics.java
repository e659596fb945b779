package unnamed;

/**
 * The sizes (pixels) a task bar's lane is drawn with: the lane's height, where the time line
 * starts (right of the label column) and the size of the expander icon. They are the calendar
 * view's own: a 30 pixel row, a 400 pixel label column and icons of the row's text height (0.8 of
 * the row).
 */
public class Metrics {

	public int height = 30;
	public int offset = 400;
	public int iconSize = 24;
}
