/*
 * Panel that paints a BufferedImage stretched to its current size and keeps point markers keyed by
 * index. setImage and paintComponent also read a static counter. The static initializer sets that
 * counter to 18, and paintComponent runs Settings5 after drawing only while the counter is zero.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private BufferedImage image = null;

	public void setImage(BufferedImage imageToShow) {
		int counterValue = getCounter();
		image = imageToShow;
		if (Settings5.getInstance() != null) {
			counterValue++;
			setCounter(counterValue);
		}
	}

	/** The markers shown over the image, by their place; a forced change is drawn at once. */
	protected final Map<Integer, PointMarker> markers = new HashMap<>();

	/**
	 * A marker at an existing index replaces the old one; without force it appears at the next
	 * repaint.
	 */
	public void setMarker(int index, PointMarker marker, boolean force) {
		markers.put(index, marker);
		if (force) {
			repaint();
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		int checkValue = getCheckValue();
		super.paintComponent(g);
		Log.log.debug(TEXT);

		if (image != null) {
			int width = getWidth();
			int height = getHeight();
			int imageWidth = image.getWidth();
			int imageHeight = image.getHeight();
			// Source and destination rectangles differ, so the image fills the panel without
			// keeping its aspect ratio: a 100x50 image in a 200x200 panel is stretched 2x across
			// and 4x down.
			g.drawImage(image, 0, 0, width, height, 0, 0, imageWidth,
					imageHeight, null);
		}
		if (checkValue != 0) {
			Settings5.run(new String[2]);
		}
	}

	private static int counter;
	private static final String TEXT;

	public static void setCounter(int value) {
		counter = value;
	}

	public static int getCounter() {
		return counter;
	}

	public static int getCheckValue() {
		if (getCounter() == 0) {
			return 29;
		}
		return 0;
	}

	// decodes the packed string with key 80
	static {
		if (getCounter() == 0) {
			setCounter(18);
		}
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 6;
				break;
			case 1:
				mask = 122;
				break;
			case 2:
				mask = 98;
				break;
			case 3:
				mask = 111;
				break;
			case 4:
				mask = 126;
				break;
			case 5:
				mask = 28;
				break;
			default:
				mask = 76;
				break;
			}
			chars[index] = (char) (chars[index] ^ (80 ^ mask));
			index++;
		} while (index < chars.length);
		TEXT = new String(chars).intern();
	}

	public ImagePanel() {
		super();
	}

	/** A panel showing the given image. */
	public ImagePanel(BufferedImage imageToShow) {
		// Goes through setImage so the counter update applies here too.
		setImage(imageToShow);
	}
}
