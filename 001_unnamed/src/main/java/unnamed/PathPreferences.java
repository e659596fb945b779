package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.prefs.Preferences;

/**
 * The files the dialogs last worked on, kept in the user's preferences under each dialog's key,
 * so a dialog opens on the file it had the last time.
 */
public final class PathPreferences {

	private static final Preferences store = Preferences.userNodeForPackage(PathPreferences.class);

	private PathPreferences() {
	}

	/** The file last stored under the key; the empty path when none was. */
	public static Data load(String key) {
		return new Data(Paths.get(store.get(key, "")));
	}

	/** Keeps the file under the key; no file removes what the key held. */
	public static void store(String key, Path path) {
		if (path == null) {
			store.remove(key);
		} else {
			// Stored as an absolute path, so a relative one still names the same file when read
			// back from another working directory.
			store.put(key, path.toAbsolutePath().toString());
		}
	}
}
