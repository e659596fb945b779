package unnamed;

import java.awt.image.BufferedImage;
import java.util.function.DoubleConsumer;

/**
 * A source of points of interest that an image can be taken from and saved: it loads its
 * entries, renders a preview image of a given size, processes a full image (reporting the
 * progress from 0 to 1), is labelled, and knows the file it is kept in.
 */
public interface PoiSource {

	String getName();

	/**
	 * The flags choose whether the entries, the images and the labels are loaded.
	 */
	EntryCloser load(boolean entries, boolean images, boolean labels);

	BufferedImage createImage(int width, int height);

	/**
	 * progress is given values from 0 to 1 while the image is processed.
	 */
	void processImage(BufferedImage image, DoubleConsumer progress);

	void setLabel(String label, boolean save);

	String getFilePath();

	void release(boolean save, boolean notify);
}
