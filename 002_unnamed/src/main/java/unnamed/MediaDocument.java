package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A graphic holding media files (images, videos, sounds), listed in the media preview. A file that
 * reads as an image becomes an {@link ImageItem}, any other a {@link VideoItem}.
 */
public class MediaDocument extends Graphic {

	/** The property the listed files are written to, one path a line. */
	public static final String FILES = "files";

	private final List<PlaylistItem> items = new ArrayList<>();
	private final List<Path> paths = new ArrayList<>();

	/**
	 * Adds the file at the end (as its twin {@link MediaFolder} does); a file listed already is not
	 * added twice when {@code unique} is set. With {@code notify}, the graphic's {@link #FILES}
	 * property takes the new list. Returns the index of the file's entry.
	 */
	public synchronized int addFile(Path file, boolean notify, boolean unique) {
		// The duplicate check is linear and uses Path.equals, so the same file written with
		// another path string counts as new.
		if (unique) {
			for (int i = 0; i < paths.size(); i++) {
				if (paths.get(i).equals(file)) {
					return i;
				}
			}
		}
		// The item and its path are added together, so both lists keep the same indexes.
		items.add(readItem(file));
		paths.add(file);
		if (notify) {
			publish();
		}
		return items.size() - 1;
	}

	/** Takes the item at the index off the list; with {@code notify}, the {@link #FILES} property follows. */
	public synchronized void removeFile(int index, boolean notify) {
		// Both lists drop the same index. An index out of range throws at the first removal,
		// before either list has changed.
		items.remove(index);
		paths.remove(index);
		if (notify) {
			publish();
		}
	}

	public synchronized List<PlaylistItem> getItems() {
		// A copy, so callers can walk it while files are added or removed.
		return new ArrayList<>(items);
	}

	@Override
	public String getTitle() {
		return getDisplayName();
	}

	/** A media graphic can be picked in the views, and its files added and removed. */
	@Override
	public boolean isSelectable() {
		return true;
	}

	@Override
	public boolean isEditable() {
		return true;
	}

	private static PlaylistItem readItem(Path file) {
		try {
			BufferedImage image = ImageIO.read(file.toFile());
			if (image != null) {
				return new ImageItem(file, image);
			}
		} catch (IOException e) {
			// not readable as an image: listed as media
		}
		// Also reached when reading throws, so a file that cannot be read still gets an entry.
		return new VideoItem(file);
	}

	private void publish() {
		StringBuilder files = new StringBuilder();
		for (Path path : paths) {
			// Every path ends with a newline, the last one too.
			files.append(path).append('\n');
		}
		getProperties().put(FILES, files.toString());
	}
}
