package unnamed;

/**
 * Time units offered by the duration editors. Amounts are converted to milliseconds, the
 * unit the durations are stored in.
 */
public enum Unit
{
	MILLISECONDS(1L),
	SECONDS(1000L),
	MINUTES(60_000L),
	HOURS(3_600_000L),
	/**
	 * Example: 1.5 hours convert to 5,400,000 ms, and toSeconds gives 5400.
	 */
	DAY(86_400_000L);

	private final long millis;

	Unit(long millis)
	{
		this.millis = millis;
	}

	/** An amount of the given unit, in milliseconds. */
	public static double convert(double amount, Unit unit)
	{
		return amount * unit.millis;
	}

	/** An amount of the given unit, in seconds. */
	public static double toSeconds(double amount, Unit unit)
	{
		return convert(amount, unit) / SECONDS.millis;
	}

	/** An amount of the given unit as a duration in milliseconds. */
	public static double b(double amount, Unit unit)
	{
		return convert(amount, unit);
	}

	/** An amount of the given unit, in whole milliseconds. */
	public static long length(long amount, Unit unit)
	{
		// Long multiplication wraps silently, which for days happens beyond about 1.07e11.
		return amount * unit.millis;
	}
}
