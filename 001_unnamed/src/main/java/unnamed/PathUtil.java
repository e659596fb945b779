package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Folder and file steps on paths that log what goes wrong instead of throwing.
 */
public class PathUtil {

	/** Creates the folder with its parents where it is missing; returns it. */
	public static Path ensureDirectory(Path folder) {
		try {
			Files.createDirectories(folder);
		} catch (IOException e) {
			// The failure is only logged and the folder is returned anyway, so callers must check
			// that it exists.
			Log.logger.error(Log.stackTrace(e));
		}
		return folder;
	}

	/** Copies a file, over what is there, creating the target's folder where it is missing. */
	public static boolean copyFile(Path source, Path target) {
		try {
			// A bare file name has no parent; it is copied into the working directory and no
			// folder is made.
			if (target.getParent() != null)
				Files.createDirectories(target.getParent());
			Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/**
	 * Writes the lines to the file; given a folder, to the list file inside it named after the
	 * folder ({@code <folder>/<folder name>.txt}).
	 */
	public static boolean writeLines(Path file, List<String> lines) {
		// For the folder "out", the lines go to "out/out.txt".
		Path target = Files.isDirectory(file) ? file.resolve(file.getFileName() + ".txt") : file;
		try {
			// Replaces an existing file and writes UTF-8 text, the defaults of Files.write.
			Files.write(target, lines);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/** Whether no path is given: null or empty. */
	public static boolean isBlank(Path path) {
		// A path of blanks only counts as blank too.
		return path == null || path.toString().trim().isEmpty();
	}
}
