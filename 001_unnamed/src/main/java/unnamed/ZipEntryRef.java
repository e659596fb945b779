package unnamed;

import java.nio.file.Path;
import java.util.zip.ZipEntry;

/**
 * An entry of an archive index: the archive entry and its path below the group it was filed under.
 */
public class ZipEntryRef {
	private final ZipEntry entry;
	private final Path relativePath;

	/**
	 * Both values are kept as given; neither is checked for null.
	 */
	public ZipEntryRef(ZipEntry entry, Path relativePath) {
		this.entry = entry;
		this.relativePath = relativePath;
	}
}
