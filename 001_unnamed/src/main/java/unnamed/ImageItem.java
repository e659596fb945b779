package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

/**
 * An image of a media list: its file and the loaded picture.
 */
public class ImageItem implements PlaylistItem {
	private final Path path;
	private final BufferedImage image;

	public ImageItem(Path path, BufferedImage image) {
		this.path = path;
		this.image = image;
	}

	public Path getPath() {
		return path;
	}

	public String getName() {
		// getFileName is null for a path with no name element, such as a root, and then this call
		// throws NullPointerException.
		return path.getFileName().toString();
	}

	public BufferedImage getImage() {
		return image;
	}

	/** An image is listed by its file's name. */
	@Override
	public String getText() {
		return getName();
	}
}
