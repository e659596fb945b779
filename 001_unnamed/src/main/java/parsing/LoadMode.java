package parsing;

/**
 * How much of a file is read when it is parsed: with {@code NONE} the file is only found and
 * checked, its content is not loaded.
 */
public enum LoadMode {
	NONE
}
