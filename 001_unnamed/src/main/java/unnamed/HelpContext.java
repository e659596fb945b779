package unnamed;

/**
 * The front end of a run without windows (batch): asked for by the no-window option.
 */
public class HelpContext extends AppContext2
{
	/** Whether the arguments ask for a run without windows. */
	public static boolean parseOptions(String[] args)
	{
		// No arguments means a run with windows.
		if (args == null)
		{
			return false;
		}
		for (String argument : args)
		{
			// Compares whole arguments, ignoring case; a null entry never matches.
			if (AppLauncher.noUiFlag.equalsIgnoreCase(argument))
			{
				return true;
			}
		}
		return false;
	}

	/** A run without windows shows none: its messages go to the log, its questions are answered no. */
	@Override
	public boolean isAvailable()
	{
		return false;
	}
}
