package unnamed;

/**
 * Program-wide switches. The key shortcuts of the main window are off while a modal file
 * chooser has the keyboard.
 */
public class ConfigConstants
{
	private static volatile boolean enabled = true;

	public static void setEnabled(boolean state)
	{
		enabled = state;
	}

	public static boolean getEnabled()
	{
		return enabled;
	}
}
