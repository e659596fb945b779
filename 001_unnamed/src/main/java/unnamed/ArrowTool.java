package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/** An arrow over the screenshot, from where the drag started to its head where it ended, in the first colour. */
public class ArrowTool extends Tool3 {

	/** Half the opening of the head, in radians. */
	private static final double HEAD_ANGLE = Math.toRadians(25);

	public ArrowTool(ScreenshotDialog owner) {
		super(owner);
	}

	@Override
	protected void draw(Graphics2D g, boolean editing) {
		g.setColor(color1);
		g.draw(new Line2D.Double(start, end));
		// The direction from start to end; the head's two corners lie HEAD_ANGLE either side of
		// it, turned back from the end.
		double angle = Math.atan2(end.getY() - start.getY(), end.getX() - start.getX());
		// the head grows with the line size
		double length = 10 + 3 * size;
		Path2D head = new Path2D.Double();
		// The tip is at the end point, and the corners lie length back from it; size 2 gives a
		// length of 10 + 3 * 2 = 16.
		head.moveTo(end.getX(), end.getY());
		head.lineTo(end.getX() - length * Math.cos(angle - HEAD_ANGLE), end.getY() - length * Math.sin(angle - HEAD_ANGLE));
		head.lineTo(end.getX() - length * Math.cos(angle + HEAD_ANGLE), end.getY() - length * Math.sin(angle + HEAD_ANGLE));
		head.closePath();
		// The head is filled and then outlined, so the stroke widens it like the line.
		g.fill(head);
		g.draw(head);
	}

	@Override
	public Config2 c() {
		return Config2.ARROWS;
	}
}
