package unnamed;

/**
 * The units a time interval is counted in, from the smallest to the largest.
 */
public enum CurrencyUnit {
	MILLISECONDS,
	SECONDS,
	MINUTES,
	HOURS,
	DAY
}
