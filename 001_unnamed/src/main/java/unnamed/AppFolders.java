package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.prefs.Preferences;

/**
 * The user's own place for the program's choices, kept from one run to the next.
 */
public class AppFolders
{
	/**
	 * This is a user-scoped node named after the package, so every class of the package reads and
	 * writes the same node.
	 */
	static Preferences store = Preferences.userNodeForPackage(AppFolders.class);

	private static final AppFolders instance = new AppFolders();

	public static AppFolders getInstance()
	{
		return instance;
	}

	/** The program's log file: in the folder the log was set up in, else in the user's home folder. */
	public Path getLogPath()
	{
		// The home folder is used only while the log folder has not been set.
		Path folder = Log.logLocation != null ? Log.logLocation.toPath() : Paths.get(System.getProperty("user.home"));
		return folder.resolve(Log.DEFAULT_NAME + Log.LOG_SUFFIX);
	}

	/** Keeps the name of the chosen look for the next runs. */
	public static void storeTheme(String themeName)
	{
		store.put("theme", themeName);
	}
}
