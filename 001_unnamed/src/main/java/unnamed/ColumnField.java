package unnamed;

/**
 * The columns a scan item shows beside its identifier, name and status: how it is linked,
 * the file it comes from, where it stands and how it looks.
 */
public enum ColumnField implements Action2
{
	/**
	 * The declaration order fixes ordinal() and the order of values(), so keep it stable.
	 */
	LINKED_LOCATOR,
	TYPE,
	NORTH_ANGLE,
	FILENAME,
	PATH,
	EXTENSION,
	LEVEL,
	X,
	Y,
	Z,
	COLOR,
	HANDPICKED,
	PIXEL_X,
	PIXEL_Y,
	PRODUCER_NAME
}
