package unnamed;

/** Picks the period of a time line's columns for a span of time. */
public final class FrequencyUtil {

	private FrequencyUtil() {
	}

	/**
	 * The columns that show a span whose largest unit is {@code unit} (TimeFormUtil.largestUnitOf): a
	 * second for seconds and less, a minute, an hour, and a day (HALF_DAY, which the time lines step by
	 * whole days) for a day or more.
	 */
	public static Frequency fromInterval(Unit unit) {
		switch (unit) {
		case MINUTES:
			return Frequency.MINUTLY;
		case HOURS:
			return Frequency.HOURLY;
		// A day or more gives HALF_DAY, which is stepped by whole days.
		case DAY:
			return Frequency.HALF_DAY;
		// Seconds, and any unit not listed, fall to one-second columns.
		default:
			return Frequency.SECONDLY;
		}
	}
}
