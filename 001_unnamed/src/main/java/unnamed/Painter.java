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
	/** Paints the overlay into the view; true when something was painted. A painter paints nothing unless it says how. */
	default boolean paint(Graphics2D g, ViewType view, AudioSource context) {
		return false;
	}

	/** Whether the painter paints into this view: by default when it is the painter's current view. */
	default boolean canHandle(AudioSource context) {
		return isCurrent(context);
	}

	/** Whether the view is the one this painter draws for; none unless the painter says which. */
	default boolean isCurrent(AudioSource context) {
		return false;
	}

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

	/** The painters' run-time switches, read by the scene-graph and SVG helpers. */
	final class Switches {
		static volatile boolean active;
		static volatile boolean enabled = true;

		private Switches() {
		}
	}

	/** On: a group's first child is taken unchecked and an SVG icon's extra style attributes are written. */
	static boolean isActive() {
		return Switches.active;
	}

	/** On: a scene-graph walk checks its starting node for null. */
	static boolean isEnabled() {
		return Switches.enabled;
	}

	/** The flow flag the drawing code branches on: the settings' flag (see {@link FeatureFlags}). */
	static boolean flowFlag() {
		return FeatureFlags.isDeveloper();
	}

	/** Set once the flow flag is cleared: the drawing code then records the diagnostics marker. */
	static boolean diagnosticsFlag() {
		return FeatureFlags.isLocked();
	}
}
