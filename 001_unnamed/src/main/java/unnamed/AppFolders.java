package unnamed;

import java.util.prefs.Preferences;

/**
 * The user's own place for the program's choices, kept from one run to the next.
 */
public class AppFolders
{
	static Preferences store = Preferences.userNodeForPackage(AppFolders.class);

	/** Keeps the name of the chosen look for the next runs. */
	public static void storeTheme(String themeName)
	{
		store.put("theme", themeName);
	}
}
