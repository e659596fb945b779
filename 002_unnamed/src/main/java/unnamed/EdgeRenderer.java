package unnamed;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;

import geom.Point32;

/**
 * Draws the measuring document's labelled guide lines into a scene group (ActiveDocument): a line or
 * a path in a colour, plain or dashed, named by its label. The 002 twin of {@code scene.TextWriter},
 * which draws the handles' lines for AxisHandles.
 */
public final class EdgeRenderer {

	private EdgeRenderer() {
	}

	/**
	 * Adds the line from (x1, y1, z1) to (x2, y2, z2).
	 *
	 * @param width    line width in pixels, the default where 0
	 * @param arrow    unused marker of an arrow head (the line is drawn plain)
	 * @param area     the view the line is drawn in (kept with the shape)
	 * @param selected drawn brighter while its object is selected
	 * @param hovered  drawn brighter while under the pointer
	 * @param smooth   antialiased
	 * @param key      the name the line is found by in the group
	 */
	public static Shape3D drawLine(Group group, double x1, double y1, double z1, double x2, double y2, double z2,
			Color color, String label, boolean dashed, float width, boolean arrow, CaptureArea area, boolean selected,
			boolean hovered, boolean smooth, String key) {
		LineArray line = new LineArray(2, GeometryArray.COORDINATES);
		line.setCoordinate(0, new double[] { x1, y1, z1 });
		line.setCoordinate(1, new double[] { x2, y2, z2 });
		// Selected and hovered are passed on as one flag, so either one brightens the line.
		return scene.TextWriter.add(group, line, color, label, dashed, width, area, selected || hovered, smooth, key);
	}

	/** Adds the path through the points (closed back to the first where asked). */
	public static Shape3D drawPath(Group group, List<Point32> points, Color color, String label, boolean dashed,
			boolean closed, CaptureArea area, boolean selected, boolean hovered, boolean smooth, String key) {
		// A path of fewer than two points draws nothing and returns null.
		if (points.size() < 2) {
			return null;
		}
		// Closing adds one vertex, and i % size wraps it back to the first point. For example,
		// four closed points give five vertices, the last being points[0].
		int count = points.size() + (closed ? 1 : 0);
		LineStripArray strip = new LineStripArray(count, GeometryArray.COORDINATES, new int[] { count });
		for (int i = 0; i < count; i++) {
			strip.setCoordinate(i, points.get(i % points.size()));
		}
		// A width of 0 means the default width.
		return scene.TextWriter.add(group, strip, color, label, dashed, 0f, area, selected || hovered, smooth, key);
	}

	/**
	 * The line through the points (closed back to the first where asked), in the colour
	 * (r, g, b from 0 to 1) and width, moved by the offset along +z; the flags and pattern are set on it as its
	 * user data and line pattern (0 solid, else dashed). Null for fewer than two points.
	 */
	public static Shape3D createLines(List<Point32> points, boolean closed, int flags, float offset,
			geometry.Vector33 color, float width, int pattern) {
		if (points == null || points.size() < 2) {
			return null;
		}
		int count = points.size() + (closed ? 1 : 0);
		LineStripArray strip = new LineStripArray(count, GeometryArray.COORDINATES, new int[] { count });
		for (int i = 0; i < count; i++) {
			Point32 p = points.get(i % points.size());
			// The offset goes into the new vertex coordinates only; the caller's points are not
			// changed.
			strip.setCoordinate(i, new float[] { p.x, p.y, p.z + offset });
		}
		org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
		// The vector's x, y and z are taken as red, green and blue, each from 0 to 1.
		appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(color.x, color.y, color.z,
				org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
		// The last argument turns antialiasing on for every line made here.
		appearance.setLineAttributes(new org.jogamp.java3d.LineAttributes(width,
				pattern == 0 ? org.jogamp.java3d.LineAttributes.PATTERN_SOLID : org.jogamp.java3d.LineAttributes.PATTERN_DASH,
				true));
		Shape3D shape = new Shape3D(strip, appearance);
		// The flags are stored boxed as an Integer.
		shape.setUserData(flags);
		return shape;
	}

	/**
	 * Adds the path through the points to the group (see {@link #drawPath}), in the
	 * colour, dashed for the style "dashed", filled (its polygon as well) where asked, its points moved by the
	 * offset along +z.
	 */
	public static void render(Group group, List<Point32> points, Color color, String style, boolean closed,
			boolean smooth, float offset, boolean filled, CaptureArea area, boolean selected, boolean hovered,
			boolean pickable, String key) {
		if (points == null || points.size() < 2) {
			return;
		}
		// The points are copied with the offset applied, so the caller's list and points stay as
		// they were.
		List<Point32> moved = new java.util.ArrayList<>(points.size());
		for (Point32 p : points) {
			moved.add(new Point32(p.x, p.y, p.z + offset));
		}
		// The key is also passed as the label.
		drawPath(group, moved, color, key, "dashed".equals(style), closed, area, selected, hovered, smooth, key);
		// A fill needs at least three points. The fan is spread from the first point, which covers
		// the outline correctly only when the outline is convex.
		if (filled && moved.size() >= 3) {
			org.jogamp.java3d.TriangleFanArray fan = new org.jogamp.java3d.TriangleFanArray(moved.size(),
					GeometryArray.COORDINATES, new int[] { moved.size() });
			for (int i = 0; i < moved.size(); i++) {
				fan.setCoordinate(i, moved.get(i));
			}
			org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
			appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(color.getRed() / 255f,
					color.getGreen() / 255f, color.getBlue() / 255f, org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
			// CULL_NONE draws both faces, so the fill shows whichever way the outline turns.
			appearance.setPolygonAttributes(new org.jogamp.java3d.PolygonAttributes(
					org.jogamp.java3d.PolygonAttributes.POLYGON_FILL, org.jogamp.java3d.PolygonAttributes.CULL_NONE, 0));
			group.addChild(new Shape3D(fan, appearance));
		}
	}

	/**
	 * The values of a property text: key=value pairs split by ';' (or new lines),
	 * keys and values trimmed; null for no text.
	 */
	public static PropertyMap parse(String text) {
		if (text == null) {
			return null;
		}
		PropertyMap values = new PropertyMap();
		// Pairs are split on ';' or '\n', and trimming drops a '\r' left before '\n'. Only the
		// first '=' splits, so "a=b=c" gives key "a" and value "b=c".
		for (String pair : text.split("[;\\n]")) {
			int at = pair.indexOf('=');
			// A pair without '=', or with '=' first (an empty key), is skipped.
			if (at > 0) {
				values.put(pair.substring(0, at).trim(), pair.substring(at + 1).trim());
			}
		}
		return values;
	}

	/**
	 * The edge from a to b as a line in the colour, named by the pick name (its
	 * user data, for picking where pickable) and put in the group named; drawn wider for mitred edges. Null
	 * when the shape shows no edges.
	 */
	public static Shape3D createEdge(Point32 a, Point32 b, Color color, String pickName, boolean pickable, float offset,
			boolean solid, CaptureArea area, boolean edges, boolean faces, boolean mitred, String group) {
		// No edge is made when edges are off or an end point is null.
		if (!edges || a == null || b == null) {
			return null;
		}
		LineArray line = new LineArray(2, GeometryArray.COORDINATES);
		line.setCoordinate(0, new float[] { a.x, a.y, a.z + offset });
		line.setCoordinate(1, new float[] { b.x, b.y, b.z + offset });
		org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
		// A null colour draws in gray.
		Color c = color != null ? color : Color.GRAY;
		appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(c.getRed() / 255f, c.getGreen() / 255f,
				c.getBlue() / 255f, org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
		// Mitred edges are 2 pixels wide and other edges 1 pixel; solid false draws dashed.
		appearance.setLineAttributes(new org.jogamp.java3d.LineAttributes(mitred ? 2f : 1f,
				solid ? org.jogamp.java3d.LineAttributes.PATTERN_SOLID : org.jogamp.java3d.LineAttributes.PATTERN_DASH, true));
		Shape3D shape = new Shape3D(line, appearance);
		// The group goes into the shape's name and the pick name into its user data.
		shape.setName(group);
		shape.setUserData(pickName);
		shape.setPickable(pickable);
		return shape;
	}
}
