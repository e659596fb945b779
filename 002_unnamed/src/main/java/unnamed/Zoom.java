package unnamed;

import java.awt.Component;
import java.awt.GraphicsConfiguration;

/** The zoom of a navigation view's display: the device pixels one pixel of its screen takes (1 off screen). */
public class Zoom {

	private final Component display;

	public Zoom(Component display) {
		this.display = display;
	}

	public float getFactor() {
		GraphicsConfiguration configuration = display.getGraphicsConfiguration();
		// A display not yet shown on a screen has no configuration, so its factor is 1.
		return configuration == null ? 1f : (float) configuration.getDefaultTransform().getScaleX();
	}
}
