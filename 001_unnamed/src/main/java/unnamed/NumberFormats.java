package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Number formatting for reports: a number written in a locale with a range of decimals.
 */
public final class NumberFormats
{
	private NumberFormats()
	{
	}

	/** The number in the locale, with at least {@code minDecimals} and at most {@code maxDecimals} decimals. */
	public static String format(Number number, int maxDecimals, int minDecimals, Locale locale)
	{
		// Grouping follows the locale: format(1234.5, 2, 0, Locale.US) gives "1,234.5".
		NumberFormat format = NumberFormat.getNumberInstance(locale);
		format.setMaximumFractionDigits(maxDecimals);
		// This is set after the maximum, and a minimum above the maximum raises the maximum to
		// match.
		format.setMinimumFractionDigits(minDecimals);
		return format.format(number);
	}
}
