package scene;

import java.awt.Color;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;

import geometry.Vec3;
import unnamed.Capturable;

/**
 * Writes the labelled guide lines of the handles into a scene group: a line or a polyline in a
 * colour, plain or dashed, named by its label. Not the property line writer
 * {@code unnamed.TextWriter} of the same simple name.
 */
public final class TextWriter {

	private TextWriter() {
	}

	/**
	 * Adds the line from (x1, y1, z1) to (x2, y2, z2).
	 *
	 * @param width    line width in pixels, the default where 0
	 * @param arrow    unused marker of an arrow head (the line is drawn plain)
	 * @param view     the view the line is drawn in (kept with the shape)
	 * @param selected drawn brighter while its object is selected
	 * @param hovered  drawn brighter while under the pointer
	 * @param smooth   antialiased
	 * @param key      the name the line is found by in the group
	 */
	public static Shape3D writeLine(Group group, double x1, double y1, double z1, double x2, double y2, double z2,
			Color color, String label, boolean dashed, float width, boolean arrow, Capturable view, boolean selected,
			boolean hovered, boolean smooth, String key) {
		LineArray line = new LineArray(2, GeometryArray.COORDINATES);
		line.setCoordinate(0, new double[] { x1, y1, z1 });
		line.setCoordinate(1, new double[] { x2, y2, z2 });
		// Selected and hovered both give the same single brightening.
		return add(group, line, color, label, dashed, width, view, selected || hovered, smooth, key);
	}

	/** Adds the polyline through the points (closed back to the first where asked). */
	public static Shape3D writePolyline(Group group, List<Vec3> points, Color color, String label, boolean dashed,
			boolean closed, Capturable view, boolean selected, boolean hovered, boolean smooth, String key) {
		// Fewer than two points draws nothing and returns null, so callers must handle null.
		if (points.size() < 2) {
			return null;
		}
		// A closed polyline repeats the first point at the end. For example, 4 points give 5
		// vertices, all in one strip.
		int count = points.size() + (closed ? 1 : 0);
		LineStripArray strip = new LineStripArray(count, GeometryArray.COORDINATES, new int[] { count });
		for (int i = 0; i < count; i++) {
			// The modulo wraps the extra last index back to the first point.
			strip.setCoordinate(i, points.get(i % points.size()));
		}
		// Polylines always use the default width of 1.
		return add(group, strip, color, label, dashed, 0f, view, selected || hovered, smooth, key);
	}

	/** Adds the geometry as a shape in the colour (brighter where asked), kept with the view it is drawn in. */
	public static Shape3D add(Group group, GeometryArray geometry, Color color, String label, boolean dashed,
			float width, Object view, boolean bright, boolean smooth, String key) {
		// The colour must not be null. It is brightened once at most.
		Color shown = bright ? color.brighter() : color;
		Appearance appearance = new Appearance();
		// Only the red, green and blue parts (0 to 1) are used; alpha is dropped.
		appearance.setColoringAttributes(new ColoringAttributes(new Color3f(shown.getRGBColorComponents(null)),
				ColoringAttributes.SHADE_FLAT));
		// A width of 0 or less becomes 1.
		appearance.setLineAttributes(new LineAttributes(width > 0 ? width : 1f,
				dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID, smooth));
		Shape3D shape = new Shape3D(geometry, appearance);
		// For example, key "h1" and label "axis" give "h1:axis". A null or empty key leaves the
		// label alone.
		shape.setName(key != null && !key.isEmpty() ? key + ":" + label : label);
		// The view is kept as user data, so a picked shape leads back to the view it is drawn in.
		shape.setUserData(view);
		// Java 3D allows adding to a live group only when the group has ALLOW_CHILDREN_EXTEND set.
		group.addChild(shape);
		return shape;
	}
}
