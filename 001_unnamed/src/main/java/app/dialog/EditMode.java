package app.dialog;

/**
 * What the point dialog is opened for: editing a point freely, or giving the offset
 * and scale of an import or an export. Also holds the dialogs' shared state flag.
 */
public enum EditMode
{
	FREE,
	IMPORT,
	EXPORT;

	/**
	 * One flag for the whole enum, not one per mode. getState and isChecked both read it.
	 */
	private static boolean state;

	public static boolean getState()
	{
		return state;
	}

	public static void setState(boolean value)
	{
		state = value;
	}

	public static boolean isChecked()
	{
		return state;
	}
}
