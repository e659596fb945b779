package parsing;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/**
 * The file of one format of an entry, as a parse found it: where it is and whether it is there
 * to be read.
 */
public class ImageResource {
	private final Path path;
	private final LoadMode mode;

	public ImageResource(Path path, LoadMode mode) {
		this.path = path;
		this.mode = mode;
		// Preloading reads the image in the constructor; a missing file is only left unread, not
		// an error.
		if (mode == LoadMode.PRELOAD && isValid())
			getImage();
	}

	public Path getPath() {
		return path;
	}

	/** Whether the file is there and can be read. */
	public boolean isValid() {
		// Checked again on every call, so it follows the file as it changes on disk.
		return Files.isRegularFile(path) && Files.isReadable(path);
	}

	@Override
	public String toString() {
		return path + (isValid() ? "" : " (missing)") + " [" + mode + "]";
	}

	private BufferedImage image;

	/**
	 * The file's image, read when first asked for (at once with {@link LoadMode#PRELOAD}) and kept
	 * until {@link #release}; null when the file is not there or is no image.
	 */
	public synchronized BufferedImage getImage() {
		// A read that gave null is tried again on the next call.
		if (image == null && isValid()) {
			try {
				image = ImageIO.read(path.toFile());
			} catch (IOException e) {
				// A file that fails to read gives null, just as ImageIO.read does for a format it
				// does not know.
				image = null;
			}
		}
		return image;
	}

	/** Lets go of the image read, for the holder given (null: whoever holds it). */
	public synchronized void release(Object holder) {
		image = null;
	}
}
