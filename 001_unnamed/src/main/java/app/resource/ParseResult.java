package app.resource;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;

import unnamed.ImageUtil;
import unnamed.Log;

/**
 * An image file as it was read for an entry: the image is read when it is first asked for and
 * kept while observers hold it; when the last observer lets go, the image read is dropped.
 */
public class ParseResult {
	private final Path path;
	private BufferedImage image;
	private final Set<ItemObserver<?>> observers = new LinkedHashSet<>();

	public ParseResult(Path path) {
		this.path = path;
	}

	/** The file the image is read from. */
	public Path getPath() {
		return path;
	}

	/** Whether there is a file to read the image from. */
	public boolean isValid() {
		// This is checked on every read attempt, so a file that appears later can still be read.
		return path != null && Files.isRegularFile(path);
	}

	/** Reads the image from the file. */
	protected BufferedImage loadImage() throws IOException {
		return ImageUtil.readImage(path);
	}

	/** @return the image, read on the first call; null where it cannot be read */
	public synchronized BufferedImage getImage() {
		if (image == null && isValid()) {
			try {
				image = loadImage();
			} catch (IOException e) {
				// The failure is logged and image stays null, so the next call reads again.
				Log.log.error(Log.stackTrace(e));
			}
		}
		return image;
	}

	/** @return the width of the image in pixels, 0 where it cannot be read */
	public int getWidth() {
		// This may read the file, since getImage loads the image when it is not held.
		BufferedImage img = getImage();
		return img == null ? 0 : img.getWidth();
	}

	/** @return the height of the image in pixels, 0 where it cannot be read */
	public int getHeight() {
		BufferedImage img = getImage();
		return img == null ? 0 : img.getHeight();
	}

	/** The observer holds the image read. */
	public synchronized void addObserver(ItemObserver<?> observer) {
		// An observer added twice is held once, so one removal lets it go.
		observers.add(observer);
	}

	/** The observer lets go of the image; with no observer left the image read is dropped. */
	public synchronized void removeObserver(ItemObserver<?> observer) {
		// Only removing a held observer can drop the image. An image read while no observer was
		// ever added is kept.
		if (observers.remove(observer) && observers.isEmpty())
			image = null;
	}
}
