package unnamed;

/**
 * Program-wide switches. The key shortcuts of the main window are off while a modal file
 * chooser has the keyboard.
 */
public class ConfigConstants
{
	/**
	 * Volatile, so a change made on one thread, for example while a file chooser is open, is seen
	 * by the other threads.
	 */
	private static volatile boolean enabled = true;

	public static void setEnabled(boolean state)
	{
		enabled = state;
	}

	public static boolean getEnabled()
	{
		return enabled;
	}

	/** The password the project's model archive is written with (system property {@code archive.password}); none by default. */
	public static String getArchivePassword()
	{
		// Null when the property is not set.
		return System.getProperty("archive.password");
	}

	/** The encoding rule files are read in. */
	public static final java.nio.charset.Charset label = java.nio.charset.StandardCharsets.UTF_8;

	/** The author written into saved files: the user the program runs for. */
	public static String getDefaultAuthor()
	{
		// The name the JVM reports for the current user.
		return System.getProperty("user.name");
	}

	/** The program's name and version; empty before the program has made its environment. */
	public static String getAppInfo()
	{
		AppContext context = AppContext.current();
		// Without a current context this gives an empty text rather than null, so callers can
		// append it without a check.
		return context == null ? "" : context.getAppName() + " " + context.getVersion();
	}

	/** The settings of a source of the kind: its {@code name}, the kind's name. */
	public static PropertyMap forKind(Kind kind)
	{
		PropertyMap config = new PropertyMap();
		config.put("name", kind.name());
		return config;
	}
}
