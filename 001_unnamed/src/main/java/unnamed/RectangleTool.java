package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** A rectangle over the screenshot: outlined in the first colour, filled with the second. */
public class RectangleTool extends Tool3 {

	public RectangleTool(ScreenshotDialog owner) {
		super(owner);
	}

	@Override
	protected void draw(Graphics2D g, boolean editing) {
		Rectangle2D box = bounds();
		// The fill comes first so the outline stays on top; it is drawn only when isVisible
		// answers true for color2.
		if (isVisible(color2)) {
			g.setColor(color2);
			g.fill(box);
		}
		g.setColor(color1);
		g.draw(box);
	}

	@Override
	public Config2 c() {
		return Config2.RECTANGLES;
	}
}
