package unnamed;

import java.awt.event.ActionListener;
import java.nio.file.Path;

/**
 * Helpers of a document's share button: the file it is shared to, the action on a
 * refused record (part one's twin of part two's {@code ItemUtils}).
 */
public final class ShareHelper {

	private ShareHelper() {
	}

	/** The shared file at the location, as a full path; null when there is none. */
	public static String getSharePath(String location) {
		// Null or blank locations give null rather than a path.
		if (location == null || location.isBlank()) {
			return null;
		}
		// A relative location resolves against the working folder, and . and .. parts are removed.
		return Path.of(location).toAbsolutePath().normalize().toString();
	}

	/** The action on a refused record: the application takes it up again (its validation is opened). */
	public static ActionListener createRefusedListener(DocumentRecord entry, Application2 controller) {
		return event -> controller.processEntry(entry);
	}
}
