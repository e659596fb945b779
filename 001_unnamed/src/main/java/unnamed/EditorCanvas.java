package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

/**
 * The canvas of a {@link ScreenshotDialog}: shows the screenshot filling it with the dialog's marks
 * over it, and hands the drags of the left button to the tool in use (in pixels of the screenshot).
 * A finished mark makes the dialog take a new tool of the same kind.
 */
public class EditorCanvas extends Canvas {

	private static final long serialVersionUID = 1L;
	private final ScreenshotDialog dialog;

	public EditorCanvas(ScreenshotDialog dialog, BufferedImage image, String title, String toolTip) {
		super(dialog, title, toolTip);
		this.dialog = dialog;
		setImage(image);
		MouseAdapter input = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				Tool3 tool = dialog.activeTool;
				if (tool == null || tool.d() || !SwingUtilities.isLeftMouseButton(e)) {
					return;
				}
				// Points go to the tool in screenshot pixels, whatever size the canvas is drawn
				// at.
				tool.press(toImage(e.getPoint()));
				// Marks that this canvas took the press, so drags and the release are only handled
				// after one.
				dialog.pendingTool = true;
				repaint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				Tool3 tool = dialog.activeTool;
				if (tool == null || tool.d() || !dialog.pendingTool) {
					return;
				}
				tool.drag(toImage(e.getPoint()));
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				Tool3 tool = dialog.activeTool;
				if (tool == null || tool.d() || !dialog.pendingTool || !SwingUtilities.isLeftMouseButton(e)) {
					return;
				}
				tool.release(toImage(e.getPoint()));
				// d() is read again after the release, since the release may change it.
				if (tool.d()) {
					dialog.setTool(tool.c());
				}
				repaint();
			}
		};
		// The same adapter is registered twice: presses and releases need the mouse listener,
		// drags need the motion listener.
		addMouseListener(input);
		addMouseMotionListener(input);
	}

	/** From pixels of the screenshot to this canvas (the screenshot fills it). */
	private AffineTransform toCanvas() {
		BufferedImage image = dialog.getImage();
		// Without an image, or before the canvas has a size, the identity transform avoids a scale
		// of zero or a division by zero.
		if (image == null || getWidth() == 0 || getHeight() == 0) {
			return new AffineTransform();
		}
		// Separate scales stretch the screenshot to fill the canvas. A 1000×500 image on a 500×500
		// canvas scales x by 0.5 and y by 1.
		return AffineTransform.getScaleInstance(getWidth() / (double) image.getWidth(),
				getHeight() / (double) image.getHeight());
	}

	private Point2D toImage(Point point) {
		try {
			return toCanvas().inverseTransform(point, null);
		} catch (NoninvertibleTransformException e) {
			// When the transform cannot be inverted, canvas pixels are taken as screenshot pixels.
			return new Point2D.Double(point.getX(), point.getY());
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		AffineTransform transform = toCanvas();
		// The dialog keeps the transform of the latest paint.
		dialog.transform = transform;
		// Every tool of the dialog is drawn in list order, and the active one is flagged to its
		// draw call.
		for (Tool3 tool : dialog.tools) {
			tool.a(g, transform, tool == dialog.activeTool);
		}
	}
}
