package unnamed;

/**
 * The memory of the Java machine, as the environment report shows it.
 */
public class MemoryHelper
{
	public static long getTotalMemory()
	{
		// The memory the JVM holds now, not the most it may take.
		return Runtime.getRuntime().totalMemory();
	}

	public static long getFreeMemory()
	{
		return Runtime.getRuntime().freeMemory();
	}

	/** The amount in whole megabytes. */
	public static String format(long bytes)
	{
		// Truncates: 1048575 bytes give "0", and 1572864 bytes give "1".
		return String.valueOf(bytes / 1048576L);
	}

	/** Marks the program busy with a run (or not): {@link BusyState#set}, the 001 twin's call. */
	public static void collect(boolean busy)
	{
		BusyState.set(busy);
	}
}
