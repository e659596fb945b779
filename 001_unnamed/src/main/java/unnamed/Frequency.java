package unnamed;

import java.util.Calendar;

/**
 * The period of the columns of a time line: a second, a minute, an hour, a day (named
 * {@code HALF_DAY} by the time lines, which step it by whole days), a week, a month, a year.
 */
public enum Frequency {
	SECONDLY,
	MINUTLY,
	HOURLY,
	/**
	 * HALF_DAY stands for a whole day: secondsPerPeriod gives 86400 for it.
	 */
	HALF_DAY,
	WEEKLY,
	MONTHLY,
	YEAR;

	private static final double DAY = 86400d;

	/** Seconds of one period starting at {@code from} (months and years by the calendar). */
	public double secondsPerPeriod(Calendar from) {
		switch (this) {
		case SECONDLY:
			return 1d;
		case MINUTLY:
			return 60d;
		case HOURLY:
			return 3600d;
		case HALF_DAY:
			return DAY;
		case WEEKLY:
			return 7 * DAY;
		case MONTHLY:
			// The month is the one that from falls in. A February of a leap year gives 29 * 86400
			// = 2505600.
			return from.getActualMaximum(Calendar.DAY_OF_MONTH) * DAY;
		default:
			return from.getActualMaximum(Calendar.DAY_OF_YEAR) * DAY;
		}
	}

	/**
	 * Pixels one period starting at {@code from} spans on a time line {@code standardPixels} wide: the
	 * time lines (Interpolator.toPixels) show one period of their start date across their width, so it
	 * is that width; at least 1 (callers divide by it).
	 */
	public int unitPixels(Calendar from, int standardPixels) {
		// A width of 0 or less gives 1, so callers that divide by the result never divide by zero.
		return Math.max(1, standardPixels);
	}

	/** The period of a column of the time unit: a second (or less), a minute, an hour, a day. */
	public static Frequency of(Unit unit) {
		switch (unit) {
		case MINUTES:
			return MINUTLY;
		case HOURS:
			return HOURLY;
		case DAY:
			return HALF_DAY;
		// Any other unit, including those shorter than a second, gives one-second columns.
		default:
			return SECONDLY;
		}
	}
}
