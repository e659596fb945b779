package unnamed;

/**
 * Tests on the text form of numbers.
 */
public class NumberCheck {

	/** @return whether the text is a whole number (an optional sign and digits only) */
	public static boolean isNumber(String text) {
		if (text == null || text.isEmpty()) {
			return false;
		}
		// A lone sign is turned away below; "+12" and "-12" pass.
		int start = text.charAt(0) == '-' || text.charAt(0) == '+' ? 1 : 0;
		if (start == text.length()) {
			return false;
		}
		for (int i = start; i < text.length(); i++) {
			// Character.isDigit also accepts the digits of other scripts.
			if (!Character.isDigit(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** @return the value as a short: a number cut to a short, a text parsed, else the fallback */
	public static short asShort(Object value, short fallback) {
		if (value instanceof Number number) {
			// Narrowing keeps the low 16 bits: 70000 becomes 4464, and 1.9 becomes 1.
			return number.shortValue();
		}
		if (value instanceof String text && isNumber(text.trim())) {
			try {
				// Text such as "40000" passes isNumber but overflows a short, so it gives the
				// fallback.
				return Short.parseShort(text.trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}
		return fallback;
	}

	/** @return the value's text, empty for none */
	public static String asString(Object value) {
		return value == null ? "" : value.toString();
	}
}
