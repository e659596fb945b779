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
		// Zero segments give an empty array, and a negative count throws
		// NegativeArraySizeException.
		Point32[] points = new Point32[segments];
		for (int i = 0; i < segments; i++)
		{
			// With 4 segments the points lie at 0, 90, 180 and 270 degrees.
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
	 * The filled polygon of the points, moved by (dx, dy, dz), as a shape with the
	 * appearance (null: a flat one of the colour); with {@code outlined} its edge is drawn instead of its
	 * fill, in the line width (0: one pixel); the polygon is always closed (the last point joins the first).
	 * Null for fewer than three points.
	 */
	public static org.jogamp.java3d.Shape3D buildOutlineShape(java.util.List<Point32> points, int dx, int dy, int dz,
			boolean closed, java.awt.Color color, float width, org.jogamp.java3d.Appearance appearance, boolean outlined) {
		// A triangle fan needs at least three vertices to cover any area.
		if (points == null || points.size() < 3) {
			return null;
		}
		int n = points.size();
		// The fan spreads from the first point, so the fill is right only when every other point
		// is visible from it, as in a convex polygon.
		org.jogamp.java3d.TriangleFanArray fan = new org.jogamp.java3d.TriangleFanArray(n,
				org.jogamp.java3d.GeometryArray.COORDINATES, new int[] { n });
		for (int i = 0; i < n; i++) {
			Point32 p = points.get(i);
			fan.setCoordinate(i, new float[] { p.x + dx, p.y + dy, p.z + dz });
		}
		org.jogamp.java3d.Appearance look = appearance;
		if (look == null) {
			look = new org.jogamp.java3d.Appearance();
			// Channels are scaled from 0–255 to 0–1. The colour is read only here, when no
			// appearance is given.
			look.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(color.getRed() / 255f,
					color.getGreen() / 255f, color.getBlue() / 255f, org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
		}
		if (outlined) {
			// The appearance is deep-cloned before it is turned into lines, so the caller's
			// appearance keeps its fill.
			look = (org.jogamp.java3d.Appearance) look.cloneNodeComponent(true);
			// CULL_NONE keeps the outline visible from both sides.
			look.setPolygonAttributes(new org.jogamp.java3d.PolygonAttributes(org.jogamp.java3d.PolygonAttributes.POLYGON_LINE,
					org.jogamp.java3d.PolygonAttributes.CULL_NONE, 0));
			look.setLineAttributes(new org.jogamp.java3d.LineAttributes(width > 0 ? width : 1f,
					org.jogamp.java3d.LineAttributes.PATTERN_SOLID, true));
		}
		org.jogamp.java3d.Shape3D shape = new org.jogamp.java3d.Shape3D(fan, look);
		return shape;
	}

	/**
	 * The line through the points (with {@code closed} back to the first) in the colour, as a
	 * group; the appearance (null: a new one) is drawn with lines of the width unless it has its own line
	 * attributes. With {@code pickable} the line can be picked. Empty for fewer than two points.
	 */
	public static org.jogamp.java3d.BranchGroup buildLine(java.util.List<geom.Point4> points, boolean closed,
			org.jogamp.vecmath.Color3f color, float width, org.jogamp.java3d.Appearance appearance, boolean pickable) {
		org.jogamp.java3d.BranchGroup group = new org.jogamp.java3d.BranchGroup();
		group.setPickable(pickable);
		// The group is returned even when empty, so callers can always attach it.
		if (points == null || points.size() < 2) {
			return group;
		}
		// Closing repeats the first point at the end: 4 points closed give 5 vertices.
		int n = points.size() + (closed ? 1 : 0);
		org.jogamp.java3d.LineStripArray strip = new org.jogamp.java3d.LineStripArray(n,
				org.jogamp.java3d.GeometryArray.COORDINATES | org.jogamp.java3d.GeometryArray.COLOR_3, new int[] { n });
		for (int i = 0; i < n; i++) {
			// The modulo maps the extra last index back to point 0.
			strip.setCoordinate(i, points.get(i % points.size()));
			strip.setColor(i, color);
		}
		org.jogamp.java3d.Appearance look = appearance != null ? appearance : new org.jogamp.java3d.Appearance();
		// A given appearance is changed in place when it has no line attributes. Its own line
		// attributes win, and then the width is not used.
		if (look.getLineAttributes() == null) {
			look.setLineAttributes(new org.jogamp.java3d.LineAttributes(width > 0 ? width : 1f,
					org.jogamp.java3d.LineAttributes.PATTERN_SOLID, true));
		}
		org.jogamp.java3d.Shape3D line = new org.jogamp.java3d.Shape3D(strip, look);
		line.setPickable(pickable);
		group.addChild(line);
		return group;
	}

	/** The fewest points the path sampler measures from. */
	private static final int MIN_SAMPLE_POINTS = 3;

	/**
	 * Measures the path (a thin run of points: a pipe, a cable) the document's points make
	 * at the position: the points within a radius of it, the radius growing from {@code startSize} by
	 * {@code step} up to {@code searchDistance} until at least three are found; the path runs along the
	 * direction of the sphere's {@code level} vertex set ({@link VertexSet}) along which those points spread
	 * most, from their middle; its size is twice the root mean square distance of the points from that line, at
	 * least the settings' tolerance, taken at the settings' scale: the sample's weight. The sample lies at the
	 * middle of the points where the settings centre it, else at the position. Null where too few points lie
	 * within the search distance. {@code filter} and the arguments between {@code filter} and {@code level} (how
	 * the sample is shown and reported) are not read by this form.
	 */
	public static PathSample sample(geometry.Vector34 position, double searchDistance, double step, double startSize,
			SampleSettings settings, Document3 document, java.util.List<?> filter, Object target, boolean show,
			int index, Object progress, Object report, boolean quiet, Object listener, int level) {
		// A null position or document gives no sample.
		if (position == null || document == null) {
			return null;
		}
		java.util.Map<grid.Group2, grid.Group2> cache = new java.util.HashMap<>();
		java.util.List<Candidate> points = new java.util.ArrayList<>();
		// All points are read once with step 1 and cut to the search distance. The growing radius
		// below then scans only this shorter list.
		for (Candidate point : Sampling.sample(null, document, 1, null, 0, ExtendedPoint::new, cache)) {
			if (distance(point, position) <= searchDistance) {
				points.add(point);
			}
		}
		// The cached groups are released once the points needed are held in the list.
		grid.Group2.dispose(cache);
		java.util.List<Candidate> near = new java.util.ArrayList<>();
		double radius = startSize;
		while (true) {
			near.clear();
			for (Candidate point : points) {
				if (distance(point, position) <= radius) {
					near.add(point);
				}
			}
			// The loop stops at three points, or at the search distance. It also stops at once
			// when step is not positive, since the radius would then never grow.
			if (near.size() >= MIN_SAMPLE_POINTS || radius >= searchDistance || step <= 0) {
				break;
			}
			// The radius is capped so the last try is exactly the search distance. Start 0.1, step
			// 0.3 and limit 0.5 try 0.1, 0.4 and 0.5.
			radius = Math.min(radius + step, searchDistance);
		}
		if (near.size() < MIN_SAMPLE_POINTS) {
			return null;
		}
		double cx = 0, cy = 0, cz = 0;
		for (Candidate point : near) {
			cx += point.getX();
			cy += point.getY();
			cz += point.getZ();
		}
		cx /= near.size();
		cy /= near.size();
		cz /= near.size();
		geometry.Vector3 direction = null;
		double best = -1;
		// The axis is the vertex with the largest sum of squared projections. A vertex and its
		// opposite score alike, and the strict comparison keeps the first one found.
		for (geometry.Vector32 vertex : VertexSet.create(level).vertices) {
			double spread = 0;
			for (Candidate point : near) {
				double along = (point.getX() - cx) * vertex.x + (point.getY() - cy) * vertex.y + (point.getZ() - cz) * vertex.z;
				spread += along * along;
			}
			if (spread > best) {
				best = spread;
				direction = new geometry.Vector3(vertex);
			}
		}
		// best starts at −1 and every spread is at least 0, so any vertex sets a direction. The
		// vertex need not be unit, hence the normalizing.
		direction.normalize();
		double across = 0;
		for (Candidate point : near) {
			double dx = point.getX() - cx, dy = point.getY() - cy, dz = point.getZ() - cz;
			double along = dx * direction.x + dy * direction.y + dz * direction.z;
			// The squared distance from the line is the squared length minus the squared
			// projection.
			across += dx * dx + dy * dy + dz * dz - along * along;
		}
		// Rounding can push the sum slightly below zero, hence the clamp. An RMS distance of 0.05
		// gives a size of 0.1, which a tolerance of 0.2 then raises.
		double size = Math.max(2.0 * Math.sqrt(Math.max(across, 0) / near.size()), settings.getTolerance());
		geometry.Vector34 at = settings.isCentred() ? new geometry.Vector34(cx, cy, cz) : new geometry.Vector34(position);
		geometry.Vector3 up = Transform.basis(direction, false)[0];
		return new PathSample(new geometry.Pose(at, direction, up), size * settings.getScale());
	}

	private static double distance(Candidate point, geometry.Vector34 position) {
		double dx = point.getX() - position.x, dy = point.getY() - position.y, dz = point.getZ() - position.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * The sampler's quick body search (the twin of ShapeBuilder's
	 * {@code BuildUtil.buildCFlat}): the document's points within {@code width} of the start that lie in the cone of
	 * the half angle about the axis, a line fitted through them (their main axis through their centre), and a body
	 * from the nearest to the farthest of them along it with the points' mean distance from it as its radius. Null
	 * for fewer than the settings' least count ({@link Settings#minSize}) of points. The options, output folder,
	 * label, preferences, log and indent are not read by this form.
	 */
	public static Body fit(geom.Point4 start, geom.Vector3 axis, double angle, double width,
			java.util.List<Constraint> constraints, java.util.List<Bound> excluded, Document2 document,
			ImportOptions options, boolean bothSides, int boundaryMode, java.nio.file.Path outputDir, String label,
			ShapePrefs prefs, Config log, String indent)
	{
		// The axis need not be unit, because the cone test multiplies by its length.
		double length = axis.length();
		double cosine = Math.cos(angle);
		java.util.List<geom.Point4> places = new java.util.ArrayList<>();
		for (Sample sample : sampling.Runner.collectAround(start, document, width, null, constraints, excluded,
				bothSides, boundaryMode, PointSample::new, 1, null))
		{
			geom.Point4 p = sample.getPoint();
			double dx = p.x - start.x, dy = p.y - start.y, dz = p.z - start.z;
			double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
			// The cone test is d·axis ≥ cos(angle)·|d|·|axis|. A half angle of 30° needs a cosine
			// of at least 0.866. A point at the start has no direction and is dropped.
			if (distance > 0.0 && dx * axis.x + dy * axis.y + dz * axis.z >= cosine * distance * length)
			{
				places.add(p);
			}
		}
		// At least two points are always required, since no line fits fewer, whatever minSize
		// says.
		if (places.size() < Math.max(Settings.minSize, 2))
		{
			return null;
		}
		geom.Point4 center = new geom.Point4();
		for (geom.Point4 p : places)
		{
			center.add(p);
		}
		center.scale(1.0 / places.size());
		java.util.List<geom.Vector3> offsets = new java.util.ArrayList<>();
		for (geom.Point4 p : places)
		{
			offsets.add(new geom.Vector3(p.x - center.x, p.y - center.y, p.z - center.z));
		}
		// The line is fitted to offsets from the centre, so it passes through the centre. A null
		// fit gives no body.
		Hit line = Hit.fit(offsets, offsets.size(), false);
		if (line == null)
		{
			return null;
		}
		CurveData frame = new CurveData();
		frame.setOrigin(center);
		// The frame's Z follows the fitted direction, so toLocalZ gives each point's depth along
		// the line.
		frame.setNormal(new geom.Vector32(line.direction), true);
		double near = Double.POSITIVE_INFINITY;
		double far = Double.NEGATIVE_INFINITY;
		double across = 0.0;
		for (geom.Point4 p : places)
		{
			double depth = frame.toLocalZ(p.x, p.y, p.z);
			near = Math.min(near, depth);
			far = Math.max(far, depth);
			// The distance from the axis is the length of the local U/V offset. The mean of these
			// distances becomes the radius.
			across += Math.hypot(frame.localU(p.x, p.y, p.z), frame.localV(p.x, p.y, p.z));
		}
		Body body = new Body(null, document);
		body.setAxis(frame.toWorld(0.0, 0.0, near), frame.toWorld(0.0, 0.0, far), across / places.size());
		body.commit();
		return body;
	}
}
