package unnamed;

import java.io.File;
import java.nio.file.Path;

/**
 * Helpers for files and paths.
 */
public class FileUtil
{
	private static final Settings5[] settings = new Settings5[0];

	/** The file settings the choosers and filters read before their steps; never null. */
	public static Settings5[] getSettings()
	{
		return settings;
	}

	/** The path in the form resources are looked up by ('/' between its names); null for null. */
	public static String toPathString(Path path)
	{
		return path == null ? null : path.toString().replace(File.separatorChar, '/');
	}
}
