package app.resource;

/**
 * How an entry's resource is read when it is asked for: as it is cached, or read again from its
 * file.
 */
public enum ParseMode
{
	/**
	 * Serves the resource as it is cached.
	 */
	NONE,
	/**
	 * Reads the file again each time.
	 */
	RELOAD
}
