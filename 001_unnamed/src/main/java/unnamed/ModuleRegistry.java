package unnamed;

/**
 * The modules registered with the program. The launcher reads them before its steps; the
 * array is never null (empty while no module is registered).
 */
public class ModuleRegistry
{
	/**
	 * Zero-length, so callers sharing the one array cannot change its contents.
	 */
	private static final Settings5[] modules = new Settings5[0];

	public static Settings5[] modules()
	{
		return modules;
	}
}
