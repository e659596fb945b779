package unnamed;

import geom.Point2;
import geom.Point4;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/** Draws the scene's lines over a view: world points projected into it, drawn with Java 2D. */
public final class Drawer {

	private Drawer() {
	}

	/**
	 * A line between two world points in the view: with an arrow head (of {@code arrowSize} pixels) at its start
	 * and/or end, antialiased or not, in {@code startColor} (or running to {@code endColor} when {@code gradient}),
	 * with the label (when there is one) at its middle in the font (null: the graphics' own); a null stroke or
	 * composite keeps the graphics' own. Nothing is drawn when an end is not in front of the view.
	 */
	public static void drawLine(double x1, double y1, double z1, double x2, double y2, double z2,
			boolean startArrow, boolean endArrow, double arrowSize, boolean antialias, boolean gradient,
			Color startColor, Color endColor, String label, Stroke stroke, Font font, Composite composite,
			CaptureArea view, Graphics2D g) {
		// toScreen gives null for a point not in front of the view, and then the line is skipped.
		Point2 a = Picker.toScreen(new Point4(x1, y1, z1), view);
		Point2 b = Picker.toScreen(new Point4(x2, y2, z2), view);
		if (a == null || b == null) {
			return;
		}
		// A copy of the graphics, so the hints, paint, stroke, composite and font set here never
		// reach the caller's graphics; the finally block always disposes it.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
			// A gradient without an end colour falls back to plain startColor.
			if (gradient && endColor != null) {
				g2.setPaint(new GradientPaint((float) a.x, (float) a.y, startColor, (float) b.x, (float) b.y, endColor));
			} else {
				g2.setColor(startColor);
			}
			if (stroke != null) {
				g2.setStroke(stroke);
			}
			if (composite != null) {
				g2.setComposite(composite);
			}
			g2.draw(new Line2D.Double(a.x, a.y, b.x, b.y));
			// The start head is built from b towards a and the end head from a towards b. A size
			// of 0 or less draws no head even when asked.
			if (arrowSize > 0) {
				if (startArrow) {
					g2.fill(arrowHead(b, a, arrowSize));
				}
				if (endArrow) {
					g2.fill(arrowHead(a, b, arrowSize));
				}
			}
			if (label != null) {
				if (font != null) {
					g2.setFont(font);
				}
				// The label's baseline starts at the midpoint of the two screen points.
				g2.drawString(label, (float) ((a.x + b.x) / 2), (float) ((a.y + b.y) / 2));
			}
		} finally {
			g2.dispose();
		}
	}

	/** The head of an arrow from {@code from} pointing at {@code tip}: a triangle {@code size} pixels long. */
	private static Path2D arrowHead(Point2 from, Point2 tip, double size) {
		double angle = Math.atan2(tip.y - from.y, tip.x - from.x);
		// The sides lie PI/8 (22.5 degrees) to each side of the line, so the head is 45 degrees
		// wide at its tip.
		double spread = Math.PI / 8;
		Path2D head = new Path2D.Double();
		head.moveTo(tip.x, tip.y);
		head.lineTo(tip.x - size * Math.cos(angle - spread), tip.y - size * Math.sin(angle - spread));
		head.lineTo(tip.x - size * Math.cos(angle + spread), tip.y - size * Math.sin(angle + spread));
		head.closePath();
		return head;
	}
}
