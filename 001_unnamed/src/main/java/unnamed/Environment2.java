package unnamed;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Helpers the windows and views share to draw and to show images.
 */
public class Environment2 {

	/** The image at {@code url} as an icon of {@code size} x {@code size} pixels; none without an image. */
	public static ImageIcon loadIcon(URL url, int size) {
		if (url == null) {
			return null;
		}
		Image image = new ImageIcon(url).getImage();
		return new ImageIcon(image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}
}
