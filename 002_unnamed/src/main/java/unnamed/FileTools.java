package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * Paths of a project made on the spot (the one files opened at launch go into): its folder and
 * the folders inside it.
 */
class FileTools {

	/** The path of {@code name} under {@code base}; with no base, under the user's home folder. */
	static Path resolvePath(Path base, String name) {
		// With no base, the user.home property is read on each call.
		Path dir = base != null ? base : Paths.get(System.getProperty("user.home"));
		return dir.resolve(name);
	}

	/** Makes the named folders under the target; those already there are kept. */
	static void addEntries(Path target, List<String> names) {
		for (String name : names) {
			try {
				// Each folder is tried on its own; a failure is logged and the rest are still
				// made.
				Files.createDirectories(target.resolve(name));
			} catch (IOException e) {
				Log.log.warn(Log.stackTrace(e));
			}
		}
	}

	/** Makes sure the folder is there, logging when it cannot be made. */
	static void handleFile(File dir) {
		// An existing folder is left as it is; mkdirs also makes missing parent folders.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			Log.log.warn("cannot create " + dir);
		}
	}
}
