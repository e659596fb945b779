package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import javax.swing.ImageIcon;

/** Paints an overlay into a view, and the text and icon helpers the painters share. */
public interface Painter {
	boolean canHandle(AudioSource context);

	/** Paints into the view; true when the painter has drawn. */
	boolean paint(Graphics2D g, ViewType view, AudioSource context);

	/** Bounds of the text as drawn with the font in the graphics' render context. */
	private static Rectangle2D bounds(Graphics2D g, String text, Font font) {
		FontRenderContext frc = g.getFontRenderContext();
		return font.getStringBounds(text, frc);
	}

	static float textWidth(Graphics2D g, String text, Font font) {
		return (float) bounds(g, text, font).getWidth();
	}

	static float textHeight(Graphics2D g, String text, Font font) {
		return (float) bounds(g, text, font).getHeight();
	}

	static float measureText(Graphics2D g, String text, Font font) {
		return textHeight(g, text, font);
	}

	/** The image at the URL, scaled to size x size pixels. */
	static ImageIcon scaleIcon(URL url, int size) {
		Image image = new ImageIcon(url).getImage();
		return new ImageIcon(image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}

	static ImageIcon createIcon(URL url, int size) {
		return scaleIcon(url, size);
	}
}
