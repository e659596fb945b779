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

	/** Whether the file name ends with one of the extensions (given without their dot). */
	public static boolean hasExtension(Path path, String[] suffixes)
	{
		for (String suffix : suffixes)
		{
			if (new FileExtension(suffix).accepts(path))
			{
				return true;
			}
		}
		return false;
	}

	/** The path with the extension (given without its dot), replacing its own when {@code replace} is set. */
	public static Path withExtension(Path path, String suffix, boolean replace)
	{
		return new FileExtension(suffix).withExtension(path, replace);
	}
}
