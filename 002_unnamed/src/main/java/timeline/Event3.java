package timeline;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;

import geom.Canvas;
import unnamed.GridConfig;
import unnamed.RenderState;
import unnamed.TimeSpan;

/**
 * A record of the span view: its text, start and end (as calendars), and whether it overlaps
 * another record. (The span view reads the start and end as calendars, the period table of
 * {@code unnamed.Event3} as milliseconds: two classes.)
 */
public class Event3 {

	private final String text;
	private final Calendar start;
	private final Calendar end;
	private boolean overlapping;

	public Event3(String text, Calendar start, Calendar end) {
		this.text = text;
		this.start = start;
		this.end = end;
	}

	public String getText() {
		return text;
	}

	public Calendar getStart() {
		return start;
	}

	public Calendar getEnd() {
		return end;
	}

	public void setOverlapping(boolean overlapping) {
		this.overlapping = overlapping;
	}

	private unnamed.Event3 source;

	/** The span view's record of a period table record: its text, start and end, taken from it. */
	public Event3(unnamed.Event3 source) {
		// Each millisecond value becomes a new calendar in the default time zone, so start and end
		// never share one calendar object.
		this(source.getText(), calendarAt(source.getStart()), calendarAt(source.getEnd()));
		this.source = source;
	}

	/** The period table record this one was made from; null for a record made directly. */
	public unnamed.Event3 getSource() {
		return source;
	}

	private static Calendar calendarAt(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		return calendar;
	}

	/**
	 * Places this record's part of a time span, from {@code from} to {@code to}, as a bar in the row
	 * whose top is {@code top}, and paints it when {@code paint}: the grid's columns (one
	 * {@code grid.unit} of time each, counted from {@code viewStart}) are {@code cell.x} pixels wide
	 * and a row is {@code cell.y} pixels high. An overlapping record is painted red.
	 *
	 * @return whether the bar lies in the view (ends right of its start)
	 */
	public boolean draw(boolean paint, Canvas cell, Graphics2D graphics, TimeSpan span, RenderState state,
			Calendar viewStart, GridConfig grid, int top, Calendar from, Calendar to) {
		double left = columnsBetween(viewStart, from, grid.unit) * cell.x;
		double right = columnsBetween(viewStart, to, grid.unit) * cell.x;
		// Nothing is placed when the bar ends at or left of the view's start, or has no width.
		if (right <= 0 || right <= left) {
			return false;
		}
		if (paint) {
			// A bar that starts left of the view is cut at the left edge: left -30 and right 50
			// give x 0 and width 50.
			Rectangle2D bar = new Rectangle2D.Double(Math.max(0, left), top, right - Math.max(0, left), cell.y);
			graphics.setColor(overlapping ? Color.RED : Color.BLUE);
			graphics.fill(bar);
			graphics.setColor(Color.BLACK);
			graphics.draw(bar);
		}
		return true;
	}

	/** The number of grid columns (of the calendar field {@code field}) from one time to another, with the part of the last. */
	static double columnsBetween(Calendar from, Calendar to, int field) {
		// Reversed order gives a negative count, which places times before the view's start left
		// of zero.
		if (to.before(from)) {
			return -columnsBetween(to, from, field);
		}
		Calendar column = (Calendar) from.clone();
		int count = 0;
		// Steps one unit at a time, so the cost grows with the columns crossed. In days, midnight
		// to noon of the next day gives 1.5.
		while (true) {
			Calendar next = (Calendar) column.clone();
			next.add(field, 1);
			// A time exactly on a boundary counts its column whole and ends with a part of 0. A
			// month counts as one column whatever its length.
			if (next.after(to)) {
				long length = next.getTimeInMillis() - column.getTimeInMillis();
				return count + (to.getTimeInMillis() - column.getTimeInMillis()) / (double) length;
			}
			column = next;
			count++;
		}
	}
}
