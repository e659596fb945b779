package unnamed;

/**
 * Helpers for the figures the display settings show.
 */
public class Statistics
{
	/** The value held within the bounds. */
	public static double clamp(double value, double min, double max)
	{
		// Example: clamp(5, 0, 3) gives 3; when min is above max, min wins.
		return Math.max(min, Math.min(max, value));
	}
}
