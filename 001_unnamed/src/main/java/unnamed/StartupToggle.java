package unnamed;

/**
 * The start option that the launcher switches on from the command line.
 */
public class StartupToggle
{
	/**
	 * Changed only through setEnabled; false until the launcher switches it on.
	 */
	private static boolean enabled;

	public static void setEnabled(boolean state)
	{
		enabled = state;
	}
}
