package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A mark drawn over the screenshot of a {@link ScreenshotDialog}: made by dragging on its canvas from a
 * start to an end point (in pixels of the screenshot), in the colours and line size the dialog shows
 * when the drag starts. A tool stays unfinished until the drag ends; the dialog drops unfinished tools.
 */
public abstract class Tool3 {

	protected final ScreenshotDialog owner;
	protected Point2D start;
	protected Point2D end;
	protected Color color1;
	protected Color color2;
	protected int size;
	private boolean done;

	protected Tool3(ScreenshotDialog owner) {
		this.owner = owner;
	}

	/**
	 * Draws the tool.
	 * @param transform from pixels of the screenshot to the graphics
	 * @param editing whether it is drawn on the dialog's canvas as the tool in use
	 */
	public void a(Graphics g, AffineTransform transform, boolean editing) {
		// Nothing is drawn before a press, or after a release that did not move.
		if (start == null || end == null) {
			return;
		}
		// The graphics are copied so the transform, hints and stroke do not leak to the caller;
		// the copy is disposed even when drawing throws.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.transform(transform);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// The transform is applied first, so the stroke width is in screenshot pixels and
			// scales with the view.
			g2.setStroke(new BasicStroke(size, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			draw(g2, editing);
		} finally {
			g2.dispose();
		}
	}

	/** Draws the tool in pixels of the screenshot. */
	protected abstract void draw(Graphics2D g, boolean editing);

	/** The kind of tool (what options the dialog shows for it). */
	public abstract Config2 c();

	/** Whether the tool is finished (it stays on the screenshot). */
	public boolean d() {
		return done;
	}

	protected void setDone(boolean done) {
		this.done = done;
	}

	/** The cursor the canvas shows while the tool is in use. */
	public int f() {
		return Cursor.CROSSHAIR_CURSOR;
	}

	/** The drag starts at the point: the tool takes the dialog's colours and line size. */
	void press(Point2D point) {
		start = point;
		end = point;
		// Colours and size are read once, at the press, so changing them in the dialog during the
		// drag does not change this mark.
		color1 = owner.getColor1();
		color2 = owner.getColor2();
		size = owner.getToolSize();
	}

	void drag(Point2D point) {
		end = point;
	}

	/** The drag ends at the point: the tool is finished when it covers more than the start point. */
	void release(Point2D point) {
		end = point;
		// A click without movement clears both points, so the tool draws nothing and stays
		// unfinished.
		done = !start.equals(end);
		if (!done) {
			start = null;
			end = null;
		}
	}

	/** The box between the start and the end point. */
	protected Rectangle2D bounds() {
		// The box starts empty at the start point and grows to the end, whichever way the drag
		// went. For example, start (10,10) and end (4,20) give x 4, y 10, width 6 and height 10.
		Rectangle2D box = new Rectangle2D.Double(start.getX(), start.getY(), 0, 0);
		box.add(end);
		return box;
	}

	/** Whether a colour shows at all (a fully transparent second colour fills nothing). */
	protected static boolean isVisible(Color color) {
		return color != null && color.getAlpha() > 0;
	}
}
