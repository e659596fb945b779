package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Numbers as the panels show them.
 */
public final class NumberFormatting {

	private NumberFormatting() {
	}

	/** The value with at most three decimals (trailing zeros dropped), in the display locale. */
	public static String forDisplay(double value) {
		// A new format on each call, so no DecimalFormat instance is shared between threads. In an
		// English locale, 2.5 shows as "2.5" and 1.23456 as "1.235".
		DecimalFormat format = new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.getDefault()));
		return format.format(value);
	}
}
