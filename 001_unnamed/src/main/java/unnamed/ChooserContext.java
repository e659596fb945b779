package unnamed;

/**
 * What a file chooser is opened for: opening one or several files, or saving one.
 */
public enum ChooserContext
{
	OPEN_ONE,
	OPEN_MULTIPLE,
	/**
	 * The only context that asks for a file to be saved rather than opened.
	 */
	SAVE_ONE
}
