package unnamed;

import java.io.File;

/**
 * Checks on a file the user chose before the program reads it.
 */
public final class FileChecks
{
	private FileChecks()
	{
	}

	/**
	 * @return whether there is nothing at the file's place (or no file was given); logged
	 */
	public static boolean isMissing(File file)
	{
		if (file == null || !file.exists())
		{
			// A null file is logged as "null" and counts as missing.
			Log.log.warn("No such file: {}", file);
			return true;
		}
		return false;
	}
}
