package unnamed;

import java.util.Objects;

/**
 * Null-safe checks and defaults on plain values.
 */
public final class CommonUtils {

	private CommonUtils() {
	}

	public static boolean isNull(Object value) {
		return value == null;
	}

	/** Whether the text is null or empty. */
	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	/** Whether the array is null or has no elements. */
	public static boolean isEmpty(Object[] values) {
		return values == null || values.length == 0;
	}

	/** Whether the two values are equal, two nulls included. */
	public static boolean areEqual(Object a, Object b) {
		return Objects.equals(a, b);
	}

	/** The value, or the fallback when it is null. */
	public static Object defaultIfNull(Object value, Object fallback) {
		// Both values may be null, and then null is returned.
		return value != null ? value : fallback;
	}

	/** The constant of the enum named by the text (surrounding blanks ignored); the fallback when none is. */
	public static <E extends Enum<E>> E parseEnum(Class<E> type, String text, E fallback) {
		if (text == null)
			return fallback;
		try {
			// Blanks are trimmed, but the match is case-sensitive: " RED " finds RED, while "red"
			// gives the fallback.
			return Enum.valueOf(type, text.trim());
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}

	/** Whether the collection is null or has no elements. */
	public static boolean isEmpty(java.util.Collection<?> values) {
		return values == null || values.isEmpty();
	}
}
