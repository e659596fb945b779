package unnamed;

/**
 * The kind of value a setting or a bound control edits; a setting file names it in its value type.
 */
public enum BindingType {
	STRING,
	STRING_LOG,
	BOOLEAN,
	LENGTH,
	ANGLE,
	POSITION3,
	PATH,
	FOLDER_PATH,
	BUTTON
}
