package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

/** An ellipse over the screenshot, in the box dragged: outlined in the first colour, filled with the second. */
public class CircleTool extends Tool3 {

	public CircleTool(ScreenshotDialog owner) {
		super(owner);
	}

	@Override
	protected void draw(Graphics2D g, boolean editing) {
		Rectangle2D box = bounds();
		Ellipse2D ellipse = new Ellipse2D.Double(box.getX(), box.getY(), box.getWidth(), box.getHeight());
		// The fill comes first so the outline in the first colour is drawn over its edge; an
		// invisible second colour skips it.
		if (isVisible(color2)) {
			g.setColor(color2);
			g.fill(ellipse);
		}
		g.setColor(color1);
		g.draw(ellipse);
	}

	@Override
	public Config2 c() {
		return Config2.CIRCLES;
	}
}
