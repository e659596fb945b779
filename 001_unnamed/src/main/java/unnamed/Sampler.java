package unnamed;

import geom.Point32;

/**
 * Samples outlines for the shapes: points around a circle laid out in a frame.
 */
public class Sampler
{
	/**
	 * {@code segments} points on the circle of the given radius about the frame's origin, in
	 * its U/V plane, starting on the U axis and turning towards V. The first point is not
	 * repeated at the end.
	 */
	public static Point32[] sampleCircle(CurveData frame, double radius, int segments)
	{
		Point32[] points = new Point32[segments];
		for (int i = 0; i < segments; i++)
		{
			double angle = 2 * Math.PI * i / segments;
			points[i] = new Point32(frame.toWorld(radius * Math.cos(angle), radius * Math.sin(angle), 0));
		}
		return points;
	}

	public static Point32[] sample(CurveData frame, double radius, int segments)
	{
		return sampleCircle(frame, radius, segments);
	}

	/**
	 * (Part 09, BodyFeature) The filled polygon of the points, moved by (dx, dy, dz), as a shape with the
	 * appearance (null: a flat one of the colour); with {@code outlined} its edge is drawn instead of its
	 * fill, in the line width (0: one pixel); the polygon is always closed (the last point joins the first).
	 * Null for fewer than three points.
	 */
	public static org.jogamp.java3d.Shape3D buildOutlineShape(java.util.List<Point32> points, int dx, int dy, int dz,
			boolean closed, java.awt.Color color, float width, org.jogamp.java3d.Appearance appearance, boolean outlined) {
		if (points == null || points.size() < 3) {
			return null;
		}
		int n = points.size();
		org.jogamp.java3d.TriangleFanArray fan = new org.jogamp.java3d.TriangleFanArray(n,
				org.jogamp.java3d.GeometryArray.COORDINATES, new int[] { n });
		for (int i = 0; i < n; i++) {
			Point32 p = points.get(i);
			fan.setCoordinate(i, new float[] { p.x + dx, p.y + dy, p.z + dz });
		}
		org.jogamp.java3d.Appearance look = appearance;
		if (look == null) {
			look = new org.jogamp.java3d.Appearance();
			look.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(color.getRed() / 255f,
					color.getGreen() / 255f, color.getBlue() / 255f, org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
		}
		if (outlined) {
			look = (org.jogamp.java3d.Appearance) look.cloneNodeComponent(true);
			look.setPolygonAttributes(new org.jogamp.java3d.PolygonAttributes(org.jogamp.java3d.PolygonAttributes.POLYGON_LINE,
					org.jogamp.java3d.PolygonAttributes.CULL_NONE, 0));
			look.setLineAttributes(new org.jogamp.java3d.LineAttributes(width > 0 ? width : 1f,
					org.jogamp.java3d.LineAttributes.PATTERN_SOLID, true));
		}
		org.jogamp.java3d.Shape3D shape = new org.jogamp.java3d.Shape3D(fan, look);
		return shape;
	}

	/**
	 * (Part 19, Cursor3D) The line through the points (with {@code closed} back to the first) in the colour, as a
	 * group; the appearance (null: a new one) is drawn with lines of the width unless it has its own line
	 * attributes. With {@code pickable} the line can be picked. Empty for fewer than two points.
	 */
	public static org.jogamp.java3d.BranchGroup buildLine(java.util.List<geom.Point4> points, boolean closed,
			org.jogamp.vecmath.Color3f color, float width, org.jogamp.java3d.Appearance appearance, boolean pickable) {
		org.jogamp.java3d.BranchGroup group = new org.jogamp.java3d.BranchGroup();
		group.setPickable(pickable);
		if (points == null || points.size() < 2) {
			return group;
		}
		int n = points.size() + (closed ? 1 : 0);
		org.jogamp.java3d.LineStripArray strip = new org.jogamp.java3d.LineStripArray(n,
				org.jogamp.java3d.GeometryArray.COORDINATES | org.jogamp.java3d.GeometryArray.COLOR_3, new int[] { n });
		for (int i = 0; i < n; i++) {
			strip.setCoordinate(i, points.get(i % points.size()));
			strip.setColor(i, color);
		}
		org.jogamp.java3d.Appearance look = appearance != null ? appearance : new org.jogamp.java3d.Appearance();
		if (look.getLineAttributes() == null) {
			look.setLineAttributes(new org.jogamp.java3d.LineAttributes(width > 0 ? width : 1f,
					org.jogamp.java3d.LineAttributes.PATTERN_SOLID, true));
		}
		org.jogamp.java3d.Shape3D line = new org.jogamp.java3d.Shape3D(strip, look);
		line.setPickable(pickable);
		group.addChild(line);
		return group;
	}
}
