package unnamed;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Paths typed in by the user, and whether the program runs for the first time on this machine.
 */
public class PathUtils {

	private PathUtils() {
	}

	/** Whether the program runs for the first time: it has written no log file yet. */
	public static boolean isFirstRun() {
		// Tested by the log file's absence, so deleting the log makes the next start count as the
		// first.
		return !Files.exists(AppFolders.getInstance().getLogPath());
	}

	/** The path as an absolute path, without "." and ".." parts. */
	public static String normalize(String path) {
		// Trims first; " x/../y " becomes the working directory joined with "y".
		return Paths.get(path.trim()).toAbsolutePath().normalize().toString();
	}
}
