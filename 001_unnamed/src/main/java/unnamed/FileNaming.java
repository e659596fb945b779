package unnamed;

/**
 * Names of the files the program writes.
 */
public final class FileNaming {
	private FileNaming() {
	}

	/**
	 * The file name offered for an export of the document: {@code name}, else the document's own name;
	 * with {@code safe}, the characters no file name may hold become underscores.
	 */
	public static String buildName(Document3 document, String name, boolean safe) {
		String result = name;
		if ((result == null || result.isBlank()) && document != null) {
			result = document.getName();
		}
		if (result == null) {
			result = "";
		}
		// A backslash, slash, colon, *, ?, quote, <, >, | or control character each becomes one
		// underscore: "a/b:c" gives "a_b_c".
		return safe ? result.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_") : result;
	}
}
