package calendar;

import javax.swing.JComponent;

import unnamed.Frequency;

/**
 * The column grid of the calendar view ({@code CalendarView}; the 001 time chart's twin is
 * {@code RecurrenceRule}): the period of a column, how many columns the view shows and how wide they
 * are, the value of the first column (a month, a week, a day of the week, an hour...), the labels of
 * the current and the next coarser period shown in the header, and the column their divide is in.
 * The view sets it anew from its date whenever it lays out its labels. (The build's
 * {@code unnamed.Layout} is a wrapping flow layout: another thing under the same name.)
 */
public class Layout {

	/**
	 * The constructor always replaces this default, even with null.
	 */
	public Frequency frequency = Frequency.MONTHLY;

	/** The columns the view shows. */
	public int columnCount;

	/** The width of a column (pixels). */
	public int columnWidth;

	/** The width of one day when the columns are months (pixels). */
	public double unitWidth;

	/** The value of the first column in its calendar field. */
	public int firstValue;

	/** The header's label of the period the view starts in, and of the next one. */
	public String currentLabel = "";
	/**
	 * Both labels start as empty text, not null, until the view sets them.
	 */
	public String nextLabel = "";

	/** The column where the next coarser period starts. */
	public int markerColumn;

	/**
	 * The view is fixed for the grid's life; only the public grid values change on each layout.
	 */
	final JComponent view;

	/**
	 * @param view the calendar view the grid lays out
	 * @param frequency the period of a column
	 */
	public Layout(JComponent view, Frequency frequency) {
		this.view = view;
		this.frequency = frequency;
	}

	public Frequency getFrequency() {
		return frequency;
	}
}
