package unnamed;

import java.util.Calendar;

/**
 * Places dates on a time line: one period of a calendar field (a day, a month...) spans a given
 * number of pixels, counted from the date the line starts at.
 */
public class TimeScale {

	private TimeScale() {
	}

	/**
	 * The x offset (pixels) of {@code date} on a line starting at {@code from} where one period of the
	 * calendar field {@code unit} is {@code viewSize} pixels wide (with the part of the last period);
	 * -1 for no date.
	 */
	public static int countPeriods(Calendar date, Calendar from, int unit, int viewSize) {
		if (date == null) {
			return -1;
		}
		// The cast truncates toward zero. For example, 2.5 periods at a viewSize of 40 give 100
		// pixels.
		return (int) (periodsBetween(from, date, unit) * viewSize);
	}

	private static double periodsBetween(Calendar from, Calendar to, int unit) {
		// A date before the start is counted backwards and gives a negative offset.
		if (to.before(from)) {
			return -periodsBetween(to, from, unit);
		}
		Calendar period = (Calendar) from.clone();
		int count = 0;
		// The loop steps one whole period at a time, so each period has its true calendar length.
		// It runs once per whole period between the dates; equal dates give 0.
		while (true) {
			Calendar next = (Calendar) period.clone();
			next.add(unit, 1);
			if (next.after(to)) {
				long length = next.getTimeInMillis() - period.getTimeInMillis();
				// This is the fraction of the last period reached. For example, 6 days into a
				// 30-day month adds 0.2.
				return count + (to.getTimeInMillis() - period.getTimeInMillis()) / (double) length;
			}
			period = next;
			count++;
		}
	}
}
