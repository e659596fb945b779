package unnamed;

/**
 * Cleans names read from a sheet before they are used as keys.
 */
public class TextCleaner {

	public static String clean(String text, CleanOption option) {
		switch (option) {
		// Removes at most one leading character, so "**a" becomes "*a"; an empty text is returned
		// as is.
		case REMOVE_BAD_FIRST_CHAR:
			// a leading quote, bullet or other mark that is neither letter nor digit
			if (!text.isEmpty() && !Character.isLetterOrDigit(text.charAt(0)))
				return text.substring(1);
			return text;
		default:
			return text;
		}
	}
}
