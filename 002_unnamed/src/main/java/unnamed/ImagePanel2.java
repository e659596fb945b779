/*
 * Paints an optional BufferedImage stretched to fill the panel and logs a debug message on every
 * paint. setImage only stores the reference and does not request a repaint. A static flags array
 * with public accessors is shared by all instances, and setImage replaces it with a four-element
 * array whenever a current Diagnostics exists.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel2 extends JPanel {

	private static final long serialVersionUID = 1L;
	private BufferedImage image = null;

	public void setImage(BufferedImage image) {
		this.image = image;
		int flagsCheckValue = 0;
		int[] flags = getFlags();
		++flagsCheckValue;
		--flagsCheckValue;
		if (Diagnostics.current() != null) {
			setFlags(new int[4]);
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		int[] flags = getFlags();
		super.paintComponent(g);
		Log2.logger.debug(paintMessage);
		if (image != null) {
			int x = 0;
			int y = 0;
			int w = getWidth();
			int h = getHeight();
			int iw = image.getWidth();
			int ih = image.getHeight();
			// The source rectangle is the whole image and the destination is the whole panel, so a
			// 100x50 image in a 300x300 panel is stretched 3x across and 6x down, with no regard
			// for aspect ratio.
			g.drawImage(image, x, y, w, h, x, y, iw, ih, null);
		}
		if (flags == null) {
			Diagnostics.setFlags(new int[5]);
		}
	}
	
	// Constants

	private static final String paintMessage;
	static {
		if (getFlags() == null) {
			setFlags(new int[2]);
		}
	
		char[] chars = "".toCharArray();
		int key = 92;
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0 :
					mask = 7;
					break;
				case 1 :
					mask = 50;
					break;
				case 2 :
					mask = 88;
					break;
				case 3 :
					mask = 53;
					break;
				case 4 :
					mask = 45;
					break;
				case 5 :
					mask = 118;
					break;
				default :
					mask = 55;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
			i++;
		} while (i < chars.length);
	
		String[] decoded = { new String(chars).intern() };
	
		paintMessage = decoded[0];
	}
	
	// Int arrays

	private static int[] flags;

	public static void setFlags(final int[] flags) {
		ImagePanel2.flags = flags;
	}

	public static int[] getFlags() {
		return ImagePanel2.flags;
	}
}
