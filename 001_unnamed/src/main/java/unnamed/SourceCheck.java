package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Whether a scan's source is copied, not moved, when the item is published: a source in a
 * folder the program may not change stays where it is.
 */
public final class SourceCheck {

	private SourceCheck() {
	}

	public static boolean mustCopy(ScanItem item) {
		Path source = item.getSourcePath();
		Path folder = source == null ? null : source.toAbsolutePath().getParent();
		// No source, or a source without a parent folder, never needs copying.
		return folder != null && !Files.isWritable(folder);
	}
}
