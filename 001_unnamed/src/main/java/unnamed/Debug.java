package unnamed;

import java.security.CodeSource;

/**
 * Whether the program runs as a developer's build: its classes come from a folder, not from
 * the installed jar. The launcher then reads its build information from the property files
 * and skips the backups; the program shows more detail.
 */
public class Debug
{
	/**
	 * Worked out once, when the class is loaded.
	 */
	private static final boolean enabled = !loadedFromJar();

	public static boolean isEnabled()
	{
		return enabled;
	}

	private static boolean loadedFromJar()
	{
		CodeSource source = Debug.class.getProtectionDomain().getCodeSource();
		// A missing code source or location counts as not coming from a jar, so such a run is
		// treated as a developer's build.
		return source != null && source.getLocation() != null && source.getLocation().getPath().endsWith(".jar");
	}

	/** In a developer's build, logs where it is called from. */
	public static void trace()
	{
		if (enabled)
		{
			// A new Throwable records the caller's stack without being thrown.
			Log.log.debug(Log.stackTrace(new Throwable()));
		}
	}

	/** What a developer's report tells of the build: the Java and system it runs on and where its classes come from. */
	public static String getDebugInfo()
	{
		CodeSource source = Debug.class.getProtectionDomain().getCodeSource();
		// The location part is empty when the code source is not known.
		return "java " + System.getProperty("java.version") + ", " + System.getProperty("os.name") + " "
				+ System.getProperty("os.version") + ", " + (source != null && source.getLocation() != null ? source.getLocation() : "");
	}
}
