package unnamed;

import java.util.Optional;

/**
 * Process ids: files named after the process that wrote them are stale once that
 * process has ended.
 */
public class ProcessUtils
{
	public static String currentId()
	{
		return Long.toString(ProcessHandle.current().pid());
	}

	public static boolean isAlive(String id)
	{
		long pid;
		try
		{
			pid = Long.parseLong(id);
		}
		catch (NumberFormatException e)
		{
			// An id that is not a number never names a live process, so its files count as stale.
			return false;
		}
		Optional<ProcessHandle> process = ProcessHandle.of(pid);
		// The handle is empty when no process has the pid.
		return process.isPresent() && process.get().isAlive();
	}
}
