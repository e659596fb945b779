package unnamed;

/**
 * The state of the menu configuration that the property menus check while they build their
 * rows: no reload pending (primary flag 0) and the configuration in place (secondary flag
 * not 0).
 */
public class ConfigLoader
{
	/**
	 * These start values mean no reload is pending and the configuration is in place; nothing in
	 * this class changes them.
	 */
	private static int reloadPending = 0;
	private static int loaded = 1;

	public static int primaryFlag()
	{
		return reloadPending;
	}

	public static int secondaryFlag()
	{
		return loaded;
	}
}
