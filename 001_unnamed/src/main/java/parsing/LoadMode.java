package parsing;

/**
 * How much of a file is read when it is parsed: with {@code NONE} the file is only found and
 * checked, its content is not loaded; with {@code PRELOAD} its content is read at once.
 */
public enum LoadMode {
	/**
	 * A NONE resource reads its content at the first getImage.
	 */
	NONE,
	PRELOAD
}
