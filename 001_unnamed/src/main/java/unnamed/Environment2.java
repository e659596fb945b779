package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;

import javax.swing.ImageIcon;

import geometry.Point2;
import geometry.Point3;

/**
 * Helpers the windows and views share to draw and to show images: the planning views' lines,
 * bands and texts (each drawn with its own colour, stroke and composite, the graphics' own put
 * back after), and icons from image files.
 */
public class Environment2 {

	/** The image at {@code url} as an icon of {@code size} x {@code size} pixels; none without an image. */
	public static ImageIcon loadIcon(URL url, int size) {
		if (url == null) {
			return null;
		}
		// getScaledInstance stretches the image to a square whatever its aspect ratio.
		Image image = new ImageIcon(url).getImage();
		return new ImageIcon(image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}

	/** A line from {@code a} to {@code b}; a null stroke or composite keeps the graphics' own. */
	public static void drawLine(Graphics2D g, Point2 a, Point2 b, Color color, Stroke stroke, Composite composite) {
		// Paint, stroke and composite are saved and put back after drawing, so the caller's
		// graphics come back unchanged. setColor replaces the paint, so the paint is what is
		// saved.
		Paint paint = g.getPaint();
		Stroke oldStroke = g.getStroke();
		Composite oldComposite = g.getComposite();
		g.setColor(color);
		if (stroke != null) {
			g.setStroke(stroke);
		}
		if (composite != null) {
			g.setComposite(composite);
		}
		g.draw(new Line2D.Double(a.x, a.y, b.x, b.y));
		g.setPaint(paint);
		g.setStroke(oldStroke);
		g.setComposite(oldComposite);
	}

	/**
	 * A rectangle from {@code origin}: filled with {@code fill} (a colour or a gradient, under
	 * {@code fillComposite}); hedged
	 * besides, it is outlined in {@code hedge} (a colour or a pattern) with {@code hedgeStroke} (else
	 * {@code fillStroke}) under {@code hedgeComposite}.
	 */
	public static void drawRect(Graphics2D g, Point2 origin, double width, double height, FillStyle style, Paint fill,
			Paint hedge, Stroke fillStroke, Stroke hedgeStroke, Composite fillComposite, Composite hedgeComposite) {
		Rectangle2D rect = new Rectangle2D.Double(origin.x, origin.y, width, height);
		Paint paint = g.getPaint();
		Stroke oldStroke = g.getStroke();
		Composite oldComposite = g.getComposite();
		if (fill != null) {
			if (fillComposite != null) {
				g.setComposite(fillComposite);
			}
			g.setPaint(fill);
			g.fill(rect);
			// The fill composite is undone right away, so an outline without its own composite
			// draws in the graphics' composite and not in the fill's.
			g.setComposite(oldComposite);
		}
		// Only FILLED_AND_HEDGE with an outline paint draws the outline. Every other style only
		// fills.
		if (style == FillStyle.FILLED_AND_HEDGE && hedge != null) {
			Stroke stroke = hedgeStroke != null ? hedgeStroke : fillStroke;
			// With neither stroke given, a default BasicStroke (one unit wide) is used.
			g.setStroke(stroke != null ? stroke : new BasicStroke());
			if (hedgeComposite != null) {
				g.setComposite(hedgeComposite);
			}
			g.setPaint(hedge);
			g.draw(rect);
		}
		g.setPaint(paint);
		g.setStroke(oldStroke);
		g.setComposite(oldComposite);
	}

	/**
	 * A band (rectangle) of a planning view: drawn when {@code draw}, and tested against the point
	 * (the mouse; none: no hit).
	 *
	 * @return whether the point lies in the band
	 */
	public static boolean fillBand(boolean draw, Point3 point, Graphics2D g, Point2 origin, double width, double height,
			FillStyle style, Paint fill, Paint hedge, Stroke fillStroke, Stroke hedgeStroke, Composite fillComposite,
			Composite hedgeComposite) {
		if (draw) {
			drawRect(g, origin, width, height, style, fill, hedge, fillStroke, hedgeStroke, fillComposite, hedgeComposite);
		}
		// The hit test does not depend on drawing. Rectangle2D.contains leaves out the right and
		// bottom edges: with origin x 0 and width 10, x 0 hits and x 10 does not. The point's z is
		// ignored.
		return point != null && new Rectangle2D.Double(origin.x, origin.y, width, height).contains(point.x, point.y);
	}

	/** The height of the text's box in the font. */
	public static float textHeight(Graphics2D g, String text, Font font) {
		return (float) font.getStringBounds(text, g.getFontRenderContext()).getHeight();
	}

	/** The width of the text's box in the font. */
	public static float textWidth(Graphics2D g, String text, Font font) {
		return (float) font.getStringBounds(text, g.getFontRenderContext()).getWidth();
	}

	/** The same as {@link #textHeight}. */
	public static float measureText(Graphics2D g, String text, Font font) {
		return textHeight(g, text, font);
	}

	/**
	 * A text whose baseline starts at {@code at}, after the view's transform and turned by
	 * {@code angle} (radians) about that point: filled in {@code color}; outlined besides in
	 * {@code outlineColor}, {@code outlineWidth} wide.
	 */
	public static void drawText(Graphics2D g, String text, Point2 at, Font font, boolean outlined, Color color,
			Color outlineColor, float outlineWidth, float angle, AffineTransform transform) {
		if (text == null || text.isEmpty()) {
			return;
		}
		FontRenderContext context = g.getFontRenderContext();
		// A copy is made, so translate and rotate do not change the caller's transform.
		AffineTransform place = new AffineTransform(transform == null ? new AffineTransform() : transform);
		// Translating before rotating turns the text about its start point and not about the
		// origin.
		place.translate(at.x, at.y);
		place.rotate(angle);
		// The text becomes an outline shape so it can be both filled and stroked. It is also drawn
		// under the graphics' own transform.
		Shape shape = place.createTransformedShape(new TextLayout(text, font, context).getOutline(null));
		Paint paint = g.getPaint();
		Stroke oldStroke = g.getStroke();
		g.setColor(color);
		// The fill comes before the outline, so the outline lies on top.
		g.fill(shape);
		if (outlined) {
			g.setColor(outlineColor);
			// The stroke is centred on the glyph outline, so half its width falls inside the
			// letters.
			g.setStroke(new BasicStroke(outlineWidth));
			g.draw(shape);
		}
		g.setPaint(paint);
		g.setStroke(oldStroke);
	}

	/** A point as shown in the tables: its x, y and z (metres) converted into the unit, each in the format, parted by "; ". */
	public static String format(org.jogamp.vecmath.Tuple3f point, Units unit, java.text.NumberFormat format) {
		// Each coordinate is divided by the unit's factor. For example, (1, 2, 3) with factor 0.5
		// gives "2; 4; 6" in a plain format.
		double factor = unit.getFactor();
		return format.format(point.x / factor) + "; " + format.format(point.y / factor) + "; " + format.format(point.z / factor);
	}

	/**
	 * A progress arc: a thin ring round the point, and over it the arc of the angle
	 * done (from twelve o'clock, clockwise) in the colour. Where a host is given and is not active, nothing is drawn.
	 */
	public static void drawProgressArc(java.awt.geom.Point2D center, double radius, double angle, Color color,
			memory.Capturable host, Graphics2D g) {
		if (host != null && !host.isActive()) {
			return;
		}
		Stroke oldStroke = g.getStroke();
		Paint oldPaint = g.getPaint();
		double x = center.getX() - radius;
		double y = center.getY() - radius;
		g.setStroke(new BasicStroke(1f));
		g.setColor(Color.DARK_GRAY);
		g.draw(new java.awt.geom.Ellipse2D.Double(x, y, 2 * radius, 2 * radius));
		g.setStroke(new BasicStroke(3f));
		g.setColor(color);
		// Java2D measures degrees counter-clockwise from three o'clock. Starting at 90 is twelve
		// o'clock, and the negative extent sweeps clockwise. An angle of π/2 draws the quarter up
		// to three o'clock.
		g.draw(new java.awt.geom.Arc2D.Double(x, y, 2 * radius, 2 * radius, 90, -Math.toDegrees(angle),
				java.awt.geom.Arc2D.OPEN));
		g.setStroke(oldStroke);
		g.setPaint(oldPaint);
	}

	/**
	 * A round marker of the size (diameter) at the point: filled in the fill colour where
	 * asked, its outline drawn in the outline colour at the stroke width where asked, antialiased,
	 * in the composite where given.
	 */
	public static void drawMarker(double x, double y, int size, Graphics2D g, Color fill, Color outline,
			boolean filled, float strokeWidth, boolean outlined, Composite composite) {
		Stroke oldStroke = g.getStroke();
		Paint oldPaint = g.getPaint();
		Composite oldComposite = g.getComposite();
		Object oldAntialias = g.getRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING);
		g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON);
		if (composite != null) {
			g.setComposite(composite);
		}
		// The marker is centred on (x, y). Size 10 at (50, 50) spans 45 to 55 on both axes.
		Shape marker = new java.awt.geom.Ellipse2D.Double(x - size / 2.0, y - size / 2.0, size, size);
		if (filled && fill != null) {
			g.setPaint(fill);
			g.fill(marker);
		}
		if (outlined && outline != null) {
			g.setStroke(new BasicStroke(strokeWidth));
			g.setPaint(outline);
			g.draw(marker);
		}
		g.setStroke(oldStroke);
		g.setPaint(oldPaint);
		g.setComposite(oldComposite);
		if (oldAntialias != null) {
			g.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, oldAntialias);
		}
	}

	/**
	 * A point of the scene as its label shows it: in the coordinate system where one is
	 * given (moved by its transform), in the unit (none: metres), three decimals, as {@link #format} gives it.
	 */
	public static String labelFor(geometry.Vector34 point, Units unit, placement.Projection projection) {
		// A copy is made, so the projection does not move the caller's point.
		final org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(point);
		if (projection != null && projection.getMatrix() != null) {
			projection.getMatrix().transform(p);
		}
		// US format keeps '.' as the decimal sign whatever the default locale. Without grouping,
		// 1234.5678 gives "1234.568".
		final java.text.NumberFormat format = java.text.NumberFormat.getNumberInstance(java.util.Locale.US);
		format.setMaximumFractionDigits(3);
		format.setGroupingUsed(false);
		return format(new org.jogamp.vecmath.Point3f(p), unit != null ? unit : Units.METRE, format);
	}

	/**
	 * A label at a world point of the view: the text (its lines parted by new lines) from
	 * the point's place in the view moved by (dx, dy), in the font (none: the graphics' own) and the colour (none:
	 * black), on a box of the background colour (none: white) with the padding round it when boxed, outlined
	 * when asked, antialiased when asked. Nothing where the point is not in view.
	 */
	public static void drawLabel(geometry.Vector34 point, String text, boolean boxed, boolean outlined, Font font,
			Color color, int dx, int dy, int padding, Color background, CaptureArea view, Graphics2D g,
			boolean antialiased) {
		// A null point or text draws nothing, and so does a point that toScreen gives as null.
		final geom.Point2 p = point == null || text == null ? null
				: Picker.toScreen(new geom.Point4(point.x, point.y, point.z), view);
		if (p == null) {
			return;
		}
		// Work is done on a copy of the graphics, so the font, hints and colour set here do not
		// reach the caller. The copy is disposed at the end.
		final Graphics2D g2 = (Graphics2D) g.create();
		if (antialiased) {
			g2.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING,
					java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		}
		if (font != null) {
			g2.setFont(font);
		}
		final java.awt.FontMetrics metrics = g2.getFontMetrics();
		final String[] lines = text.split("\n");
		int width = 0;
		for (String line : lines) {
			width = Math.max(width, metrics.stringWidth(line));
		}
		final int x = (int) Math.round(p.x) + dx;
		final int y = (int) Math.round(p.y) + dy;
		final int height = metrics.getHeight() * lines.length;
		// The box grows by the padding on every side. For two lines of height 15 with padding 3 it
		// is 36 high.
		final Rectangle2D box = new Rectangle2D.Double(x - padding, y - padding, width + 2 * padding, height + 2 * padding);
		if (boxed) {
			g2.setColor(background != null ? background : Color.WHITE);
			g2.fill(box);
		}
		if (outlined) {
			g2.setColor(color != null ? color : Color.BLACK);
			g2.draw(box);
		}
		g2.setColor(color != null ? color : Color.BLACK);
		for (int i = 0; i < lines.length; i++) {
			// drawString takes the baseline, so the ascent is added to put the top of the first
			// line at y.
			g2.drawString(lines[i], x, y + metrics.getAscent() + i * metrics.getHeight());
		}
		g2.dispose();
	}
}
