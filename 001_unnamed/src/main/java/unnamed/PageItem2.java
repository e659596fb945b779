package unnamed;

import java.nio.file.Path;
import java.util.UUID;

/**
 * A scan of the project whose pages (images) are kept in files: its key, the address it was
 * taken from, and the folder its files stand in. A page's path that is not absolute is taken
 * within that folder.
 */
public class PageItem2 {

	private final UUID key;
	private final String address;
	private final Path rootDirectory;

	public PageItem2(UUID key, String address, Path rootDirectory) {
		this.key = key;
		this.address = address;
		this.rootDirectory = rootDirectory;
	}

	public UUID getKey() {
		return key;
	}

	public String getAddress() {
		return address;
	}

	public Path getRootDirectory() {
		return rootDirectory;
	}

	/** Where the file of a page in the given state stands for this scan. */
	public Path resolve(Path path, PageState state) {
		// Null and absolute paths come back as given; a relative one, say img/1.jpg, becomes
		// img/1.jpg under the root folder.
		if (path == null || path.isAbsolute()) {
			return path;
		}
		return rootDirectory.resolve(path);
	}

	/** The line settings of the scan's pages, the defaults until changed. */
	private lines.FpsLimiter lineSettings;

	public lines.FpsLimiter getFpsLimiter() {
		// Made on first call and then kept, so changes made through the returned settings last for
		// the scan.
		if (lineSettings == null) {
			lineSettings = new lines.FpsLimiter();
		}
		return lineSettings;
	}

	/** The image attached to the scan; null while none is (no line attaches one yet). */
	private page.ImageInfo imageInfo;

	public boolean hasImage() {
		return imageInfo != null;
	}

	public page.ImageInfo getImageInfo() {
		return imageInfo;
	}
}
