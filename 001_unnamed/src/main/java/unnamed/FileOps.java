package unnamed;

/**
 * Number helpers for reading the typed fields of a data file's descriptor.
 */
class FileOps {

	private FileOps() {
	}

	/**
	 * Parses the text content of a field as a number.
	 * @param text the text to parse
	 * @param name the name of the field, for the error message
	 * @param required whether an empty text is an error rather than zero
	 * @return the parsed value, or 0 for an empty text that is not required
	 * @throws NumberFormatException if the text is no number, or is empty where required
	 */
	static Number parseNumber(String text, String name, boolean required) {
		if (text == null || text.trim().isEmpty()) {
			if (required)
				throw new NumberFormatException(name);
			return 0.0;
		}
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			throw new NumberFormatException(name + ": " + text);
		}
	}

	/**
	 * Computes how many bits hold every integer value between two bounds.
	 * @param min the lower bound
	 * @param max the upper bound
	 * @return the number of bits of the range between the bounds
	 */
	static int bitWidth(long min, long max) {
		long range = Math.abs(max - min);
		return Math.max(1, Long.SIZE - Long.numberOfLeadingZeros(range));
	}
}
