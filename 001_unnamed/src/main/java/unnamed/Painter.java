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
		// Painters that do not override this report that nothing was painted.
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

	/** The view's state changed (the twin of an overlay's onStateChanged); a painter that keeps none of it leaves it. */
	default void viewStateChanged(ViewState oldState, ViewState newState) {
	}

	/** Bounds of the text as drawn with the font in the graphics' render context. */
	private static Rectangle2D bounds(Graphics2D g, String text, Font font) {
		// Measurements follow the render context (antialiasing, fractional metrics), so one text
		// can measure differently on two graphics.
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
		// Always size by size, so an image that is not square is stretched to fit.
		return new ImageIcon(image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}

	static ImageIcon createIcon(URL url, int size) {
		return scaleIcon(url, size);
	}

	/** The painters' run-time switches, read by the scene-graph and SVG helpers. */
	final class Switches {
		/**
		 * Volatile, so a switch flipped on one thread is seen by painting on another without
		 * locking.
		 */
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

	/**
	 * A bar of a time chart (see {@link Environment2#fillBand}): drawn when {@code draw}, and tested
	 * against the point (the mouse; none: no hit).
	 *
	 * @return whether the point lies in the bar
	 */
	static boolean drawBar(boolean draw, geom.Canvas point, Graphics2D g, geom.Point2 origin, int width, int height,
			FillStyle style, java.awt.Color fill, java.awt.Color hedge, java.awt.Stroke fillStroke,
			java.awt.BasicStroke hedgeStroke, java.awt.Composite fillComposite, java.awt.Composite hedgeComposite) {
		// A null mouse point passes on as null, which gives no hit.
		return Environment2.fillBand(draw, point != null ? new geometry.Point3(point.x, point.y) : null, g,
				new geometry.Point2(origin.x, origin.y), width, height, style, fill, hedge, fillStroke, hedgeStroke,
				fillComposite, hedgeComposite);
	}

	/**
	 * A bar filled with a pattern (a hatch) and outlined in {@code hedge} when the style says so:
	 * drawn when {@code draw}, and tested against the point (the mouse; none: no hit).
	 *
	 * @return whether the point lies in the bar
	 */
	static boolean drawPatternBar(boolean draw, geom.Canvas point, Graphics2D g, geom.Point2 origin, int width,
			int height, FillStyle style, java.awt.Color hedge, java.awt.Paint pattern, java.awt.Stroke fillStroke,
			java.awt.BasicStroke hedgeStroke, java.awt.Composite fillComposite, java.awt.Composite hedgeComposite) {
		Rectangle2D bar = new Rectangle2D.Double(origin.x, origin.y, width, height);
		if (draw) {
			// The caller's paint, stroke and composite are saved here and put back at the end, so
			// its graphics come back unchanged.
			java.awt.Paint paint = g.getPaint();
			java.awt.Stroke stroke = g.getStroke();
			java.awt.Composite composite = g.getComposite();
			if (fillComposite != null) {
				g.setComposite(fillComposite);
			}
			g.setPaint(pattern);
			g.fill(bar);
			// The fill composite is dropped before the outline, which uses the hedge composite or
			// else the caller's own.
			g.setComposite(composite);
			if (style == FillStyle.FILLED_AND_HEDGE && hedge != null) {
				// Outline stroke: hedgeStroke, else fillStroke, else a default one-pixel stroke.
				java.awt.Stroke outline = hedgeStroke != null ? hedgeStroke : fillStroke;
				g.setStroke(outline != null ? outline : new java.awt.BasicStroke());
				if (hedgeComposite != null) {
					g.setComposite(hedgeComposite);
				}
				// setColor replaces the pattern paint; the saved paint is put back below.
				g.setColor(hedge);
				g.draw(bar);
			}
			g.setPaint(paint);
			g.setStroke(stroke);
			g.setComposite(composite);
		}
		// The hit test runs whether or not the bar is drawn. contains counts the left and top
		// edges but not the right and bottom: with x 10 and width 30, x 10 hits and x 40 does not.
		return point != null && bar.contains(point.x, point.y);
	}

	/** A text of a time chart, as {@link Environment2#drawText} draws it. */
	static void drawText(Graphics2D g, String text, geom.Point2 at, Font font, boolean outlined, java.awt.Color color,
			java.awt.Color outlineColor, float outlineWidth, float angle, java.awt.geom.AffineTransform transform) {
		Environment2.drawText(g, text, new geometry.Point2(at.x, at.y), font, outlined, color, outlineColor,
				outlineWidth, angle, transform);
	}

	/** A line of a time chart, as {@link Environment2#drawLine} draws it. */
	static void drawLine(Graphics2D g, geom.Point2 a, geom.Point2 b, java.awt.Color color, java.awt.Stroke stroke,
			java.awt.Composite composite) {
		Environment2.drawLine(g, new geometry.Point2(a.x, a.y), new geometry.Point2(b.x, b.y), color, stroke, composite);
	}

	/** A box of a time chart, as {@link Environment2#drawRect} draws it. */
	static void drawRect(Graphics2D g, geom.Point2 origin, double width, double height, FillStyle style,
			java.awt.Paint fill, java.awt.Color hedge, java.awt.Stroke fillStroke, java.awt.Stroke hedgeStroke,
			java.awt.Composite fillComposite, java.awt.Composite hedgeComposite) {
		Environment2.drawRect(g, new geometry.Point2(origin.x, origin.y), width, height, style, fill, hedge, fillStroke,
				hedgeStroke, fillComposite, hedgeComposite);
	}

	/**
	 * A line between two world points in the view, of the given width in
	 * scene units (drawn at a pixel per centimetre, at least one pixel); nothing when an end is not in view.
	 */
	static void drawLine(geom.Point4 a, geom.Point4 b, double width, java.awt.Color color, CaptureArea view,
			Graphics2D g) {
		geom.Point2 p = Picker.toScreen(a, view);
		geom.Point2 q = Picker.toScreen(b, view);
		// If either end does not project to the screen, nothing is drawn.
		if (p == null || q == null) {
			return;
		}
		// Drawn on a copy, so the colour and stroke set here stay off the caller's graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(color);
		// Scene width times 100 pixels, at least 1: 0.025 gives 2.5 px, 0.004 gives 1 px.
		g2.setStroke(new java.awt.BasicStroke((float) Math.max(1.0, width * 100)));
		g2.draw(new java.awt.geom.Line2D.Double(p.x, p.y, q.x, q.y));
		g2.dispose();
	}

	/**
	 * A vertex marker of the given size (pixels) at a world point in the view: filled in the colour
	 * and/or outlined in the shape's own colour, through the composite (null: as the graphics has it).
	 */
	static void drawVertex(geom.Point4 point, int size, CaptureArea view, Graphics2D g, java.awt.Color base,
			java.awt.Color color, boolean filled, boolean outlined, java.awt.Composite composite) {
		drawVertex(point, size, view, g, base, color, filled, outlined, composite, false);
	}

	/**
	 * Highlights a part of a shape (its points, as an open polyline) in the view, in the colour, as
	 * a wide line; the points are in the scene's coordinates, placed in the world by the scene (null: as
	 * given).
	 */
	static void drawHighlight(java.util.List<geom.Point4> points, java.awt.Stroke stroke, Scene2 scene,
			java.awt.Color color, CaptureArea view, Graphics2D g) {
		if (points == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(color);
		g2.setStroke(stroke != null ? stroke : new java.awt.BasicStroke(4f));
		geom.Point2 last = null;
		for (geom.Point4 point : points) {
			// A point that does not project clears last, so neither segment touching it is drawn
			// and the polyline breaks there.
			geom.Point2 p = Picker.toScreen(CameraSolver.toWorld(point, null, scene), view);
			if (p != null && last != null) {
				g2.draw(new java.awt.geom.Line2D.Double(last.x, last.y, p.x, p.y));
			}
			last = p;
		}
		g2.dispose();
	}

	/**
	 * Markers of the given size (pixels) at the world points in the view: filled in the
	 * fill colour and/or outlined in the line colour, through the composite (null: as the graphics has it).
	 */
	static void paint(java.util.List<geom.Point4> points, int size, CaptureArea view, Graphics2D g,
			java.awt.Color line, java.awt.Color fill, boolean filled, boolean outlined, java.awt.Composite composite) {
		if (points == null) {
			return;
		}
		for (geom.Point4 point : points) {
			// Each point is drawn as a circle; points that do not project are skipped.
			drawMarker(point, size, view, g, line, fill, filled, outlined, composite, false);
		}
	}

	/**
	 * A vertex marker as {@link #drawVertex(geom.Point4, int, CaptureArea, Graphics2D,
	 * java.awt.Color, java.awt.Color, boolean, boolean, java.awt.Composite)} draws it, square when asked.
	 */
	static void drawVertex(geom.Point4 point, int size, CaptureArea view, Graphics2D g, java.awt.Color base,
			java.awt.Color color, boolean filled, boolean outlined, java.awt.Composite composite, boolean square) {
		// Outline colour: base when given; otherwise, when outlined, the fill colour darkened.
		drawMarker(point, size, view, g, base != null || !outlined ? base : color.darker(), color, filled, outlined,
				composite, square);
	}

	/** A marker (a circle, or a square) of the size at the world point: filled and/or outlined, through the composite. */
	private static void drawMarker(geom.Point4 point, int size, CaptureArea view, Graphics2D g, java.awt.Color line,
			java.awt.Color fill, boolean filled, boolean outlined, java.awt.Composite composite, boolean square) {
		geom.Point2 p = Picker.toScreen(point, view);
		if (p == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		if (composite != null) {
			g2.setComposite(composite);
		}
		// Centred on the point, with size as the full width: size 9 at x 100 spans 95.5 to 104.5.
		java.awt.geom.RectangularShape marker = square
				? new java.awt.geom.Rectangle2D.Double(p.x - size / 2.0, p.y - size / 2.0, size, size)
				: new java.awt.geom.Ellipse2D.Double(p.x - size / 2.0, p.y - size / 2.0, size, size);
		if (filled) {
			g2.setColor(fill);
			g2.fill(marker);
		}
		if (outlined) {
			g2.setColor(line);
			g2.draw(marker);
		}
		g2.dispose();
	}

	/**
	 * Marks the selected point in the view: a ring of the size (pixels) in the
	 * colour, drawn with the stroke (null: a two-pixel line).
	 */
	static void drawSelection(geom.Point4 point, java.awt.Stroke stroke, float size, java.awt.Color color, CaptureArea view,
			Graphics2D g) {
		geom.Point2 p = Picker.toScreen(point, view);
		if (p == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(color);
		g2.setStroke(stroke != null ? stroke : new java.awt.BasicStroke(2f));
		// Here size is the radius, so size 6 draws a ring 12 pixels across.
		g2.draw(new java.awt.geom.Ellipse2D.Double(p.x - size, p.y - size, 2 * size, 2 * size));
		g2.dispose();
	}
}
