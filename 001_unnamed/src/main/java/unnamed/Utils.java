package unnamed;

import java.util.Collection;

/**
 * Small helpers of the command-line tools: an empty check of a list and the formatting of a
 * message with its values.
 */
public final class Utils {

	private Utils() {
	}

	/** Whether the collection is missing or holds nothing. */
	public static boolean isEmpty(Collection<?> collection) {
		// A null collection counts as empty.
		return collection == null || collection.isEmpty();
	}

	/** The message with its values put in, as {@link String#format} does. */
	public static String format(String message, Object... values) {
		// The usual format rules apply: a lone '%' or too few values throws, so a literal percent
		// sign must be written "%%".
		return String.format(message, values);
	}
}
