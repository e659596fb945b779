package unnamed;

import geom.Point32;
import geom.Point4;
import geom.Transform;
import geom.Tuple;
import geom.Vector3;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * The working session: its folder, its scene and its named attributes; and the rectangle
 * geometry the box and quad shapes build their corners with (corners in the order bottom left,
 * bottom right, top right, top left).
 * (Its save entries are a class not in the build yet.)
 */
public class Session {

	/**
	 * Made on first use under the lock of getInstance.
	 */
	private static Session instance;

	/** The markers the shapes read; set only once the application has started. */
	private static String contextTag;
	private static String name;
	private static String token;
	/**
	 * getTags returns this array itself, not a copy.
	 */
	private static String[] tags;

	/** The file the session is saved in, in its folder. */
	static final String FILE_NAME = "session.dat";

	/** Where the session is saved. */
	public final class SaveTarget {
		/** The session's file; null while the session has no folder. */
		public Path getCurrent() {
			return directory == null ? null : directory.resolve(FILE_NAME);
		}
	}

	final SaveTarget saveTarget = new SaveTarget();
	/**
	 * Insertion order is kept, so write puts attributes out in the order they were first added,
	 * and load keeps the file's order.
	 */
	private final Map<String, Object> attributes = new LinkedHashMap<>();
	private final Path directory;
	private Scene2 scene;

	Session(Path directory) {
		this.directory = directory;
	}

	/** The current session; the first call makes it in the data folder. */
	public static synchronized Session getInstance() {
		if (instance == null) {
			instance = new Session(AppPaths.getInstance().getDataDir().resolve("session"));
		}
		return instance;
	}

	/** Writes the session into its file. */
	public void save() {
		Path file = saveTarget.getCurrent();
		// A session without a folder saves nothing, and raises no error.
		if (file == null) {
			return;
		}
		try {
			// The folder and its parents are made first; opening the file in a missing folder
			// would fail.
			Files.createDirectories(directory);
			// Opening truncates any earlier file, so a failure while writing leaves only part of
			// the data.
			try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
				write(out);
			}
		} catch (IOException e) {
			// Rethrown unchecked so callers need no throws clause.
			throw new UncheckedIOException(e);
		}
	}

	public static String getContextTag() {
		return contextTag;
	}

	public static String getName() {
		return name;
	}

	public static String getToken() {
		return token;
	}

	public static String[] getTags() {
		return tags;
	}

	public Path getDirectory() {
		return directory;
	}

	public Scene2 getScene() {
		return scene;
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	/** Writes the attributes: their count, then each name and value as text. */
	public void write(DataOutputStream out) throws IOException {
		// The count comes first so that load knows how many pairs follow.
		out.writeInt(attributes.size());
		for (Map.Entry<String, Object> e : attributes.entrySet()) {
			out.writeUTF(e.getKey());
			// Values go out as text, so null becomes "null" and every value reads back as a
			// String. Text over 65535 encoded bytes throws UTFDataFormatException.
			out.writeUTF(String.valueOf(e.getValue()));
		}
		out.flush();
	}

	/**
	 * The corners of a width x height rectangle centred on the frame's origin in its plane (the XY
	 * plane when the frame is null); sides shorter than the tolerance are taken as the tolerance.
	 */
	public static List<Point32> rectangleCorners(CurveData frame, double width, double height, double tolerance) {
		// Example: width 0.2 with tolerance 0.5 gives a half width of 0.25.
		double w = Math.max(width, tolerance) / 2.0;
		double h = Math.max(height, tolerance) / 2.0;
		List<Point32> points = new ArrayList<>(4);
		// Counter-clockwise seen from +Z; the corner accessors below depend on this order.
		points.add(new Point32((float) -w, (float) -h, 0f));
		points.add(new Point32((float) w, (float) -h, 0f));
		points.add(new Point32((float) w, (float) h, 0f));
		points.add(new Point32((float) -w, (float) h, 0f));
		if (frame != null) {
			// Corners are mapped in place, still in float precision.
			points.replaceAll(p -> new Point32(frame.toWorld(p)));
		}
		return points;
	}

	public static Point32 bottomLeft(List<Point32> corners) {
		// These accessors expect at least four corners in the order rectangleCorners makes them.
		return corners.get(0);
	}

	public static Point32 bottomRight(List<Point32> corners) {
		return corners.get(1);
	}

	public static Point32 topRight(List<Point32> corners) {
		return corners.get(2);
	}

	public static Point32 topLeft(List<Point32> corners) {
		return corners.get(3);
	}

	/** The points moved by the origin; null when there are no points. */
	public static List<Point32> translatePoints(List<Point32> points, Tuple origin) {
		// An empty list gives an empty list; the inputs are copied and never changed.
		if (points == null) {
			return null;
		}
		List<Point32> moved = new ArrayList<>(points.size());
		for (Point32 p : points) {
			Point32 q = new Point32(p);
			// Only Tuple3f and Tuple3d move the points; a null origin or any other kind gives
			// unmoved copies.
			if (origin instanceof Tuple3f t) {
				q.add(t);
			} else if (origin instanceof Tuple3d t) {
				q.x += (float) t.x;
				q.y += (float) t.y;
				q.z += (float) t.z;
			}
			moved.add(q);
		}
		return moved;
	}

	/** The points carried by the transform; null when there are no points. */
	public static List<Point32> transformPoints(List<?> points, Transform transform) {
		if (points == null) {
			return null;
		}
		List<Point32> result = new ArrayList<>(points.size());
		for (Object o : points) {
			// Anything that is not a Tuple3f is cast to Tuple3d and throws ClassCastException
			// otherwise. The transform works in double on the copy.
			Point3d p = o instanceof Tuple3f t ? new Point3d(t) : new Point3d((Tuple3d) o);
			transform.transform(p);
			result.add(new Point32(p));
		}
		return result;
	}

	/**
	 * Replaces the vertices by the corners of a rectangle centred on {@code center}: side A (length a)
	 * along {@code axisA}, side B (length b) along {@code normal} x {@code axisA}.
	 */
	public static void fitRectangle(Vector3 normal, Point4 center, Vector3 axisA, List<Point32> vertices, double a, double b,
			int mode) {
		Vector3 u = new Vector3(axisA);
		u.normalize();
		Vector3 v = new Vector3();
		v.cross(normal, u);
		v.normalize();
		// The caller's list is emptied and then receives exactly four corners.
		vertices.clear();
		// The same corner order as rectangleCorners: bottom left, bottom right, top right, top
		// left.
		double[][] signs = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
		for (double[] s : signs) {
			Point3d p = new Point3d(center);
			// scaleAdd sets p to s * u + p; example: a of 4 puts the corners 2 on either side of
			// the centre along u.
			p.scaleAdd(s[0] * a / 2.0, u, p);
			p.scaleAdd(s[1] * b / 2.0, v, p);
			vertices.add(new Point32(p));
		}
	}

	/** The files the session saved in its folder (of the save entries' type), each a save entry; none without a folder. */
	public List<SaveEntry> getEntries() {
		List<SaveEntry> entries = new ArrayList<>();
		// No folder, or a path that is not a directory, gives an empty list rather than an error.
		if (directory == null || !Files.isDirectory(directory)) {
			return entries;
		}
		// Subfolders are searched too; the stream holds directory handles until the try closes it.
		try (java.util.stream.Stream<Path> files = Files.walk(directory)) {
			// Sorted by path, so the order of the entries does not depend on the file system.
			files.filter(Files::isRegularFile).filter(SaveEntry.FORMAT::accepts).sorted()
					.forEach(file -> entries.add(new SaveEntry(file.toFile())));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return entries;
	}

	/** Reads the attributes {@link #write} wrote (their values as text) into the session; {@code source} names where from. */
	public void load(java.io.InputStream in, String source) throws IOException {
		// The stream is not closed here; it stays the caller's to close.
		java.io.DataInputStream data = new java.io.DataInputStream(in);
		// A zero or negative count reads nothing; a stream that ends early throws EOFException and
		// keeps the pairs read so far.
		int count = data.readInt();
		for (int i = 0; i < count; i++) {
			String key = data.readUTF();
			// An existing key is overwritten; keys missing from the stream keep their values.
			attributes.put(key, data.readUTF());
		}
		Log.debug("session attributes read from " + source, new Object[0]);
	}

	/**
	 * What two paired shapes (arrows) measure against each other, in the reference
	 * frame of the first: the distance between their centres, its parts across the ground and up, and the
	 * angle (degrees) between their normals; null when a frame is missing.
	 */
	public static PropertyMap pairProperties(CurveData reference, CurveData otherReference, CurveData frame,
			CurveData otherFrame, double sizeX, double sizeY, double otherSizeX, double otherSizeY, Document2 document) {
		if (reference == null || frame == null || otherFrame == null) {
			return null;
		}
		// Both origins are taken into the first reference's frame, so ground means its X/Y plane
		// and height its Z.
		Point4 a = reference.toLocal(frame.getOrigin());
		Point4 b = reference.toLocal(otherFrame.getOrigin());
		PropertyMap map = new PropertyMap();
		// Example: a at (0, 0, 0) and b at (3, 4, 12) give a distance of 13, a ground of 5 and a
		// height of 12.
		map.put("pairDistance", a.distance(b));
		map.put("pairGround", Math.hypot(b.x - a.x, b.y - a.y));
		map.put("pairHeight", b.z - a.z);
		// The dot is the cosine only for unit normals. It is clamped because rounding can push it
		// past ±1, where acos gives NaN.
		double cos = Math.max(-1, Math.min(1, frame.getNormal().dot(otherFrame.getNormal())));
		// From 0 for parallel normals to 180 for opposite ones.
		map.put("pairAngle", Math.toDegrees(Math.acos(cos)));
		return map;
	}

	/**
	 * Adds a quad shape to the node: the rectangle of size X x Y centred in its frame,
	 * filled with the appearance (when the fill is shown) and outlined (when the lines are shown), in the
	 * colour of its state. False when the shape has no frame yet. (The other arguments say how the views
	 * show it; this form draws every view the same.)
	 */
	public static boolean buildScene(org.jogamp.java3d.BranchGroup node, CurveData reference, CurveData frame,
			double sizeX, double sizeY, double sizeZ, double outerX, double outerY, double outerZ, CaptureArea view,
			boolean localMode, boolean meshMode, boolean surfaceMode, boolean showVolume,
			org.jogamp.java3d.Appearance appearance, String title, boolean fillOrientedPolygons, boolean showFill,
			boolean showLines, DisplayState style, java.awt.Color base, int selectedVertex, String type, int count) {
		if (node == null || frame == null) {
			return false;
		}
		// The quad and its outline expect exactly four corners.
		List<Point32> corners = frame.getCorners(0, 0, 0, sizeX, sizeY);
		org.jogamp.vecmath.Point3f[] points = new org.jogamp.vecmath.Point3f[corners.size()];
		for (int i = 0; i < points.length; i++) {
			points[i] = new org.jogamp.vecmath.Point3f(corners.get(i));
		}
		if (showFill) {
			org.jogamp.java3d.QuadArray quad = new org.jogamp.java3d.QuadArray(4, org.jogamp.java3d.GeometryArray.COORDINATES);
			quad.setCoordinates(0, points);
			node.addChild(new org.jogamp.java3d.Shape3D(quad, appearance));
		}
		if (showLines) {
			// One strip of five vertices: the four corners, then the first one again to close the
			// outline.
			org.jogamp.java3d.LineStripArray outline = new org.jogamp.java3d.LineStripArray(5,
					org.jogamp.java3d.GeometryArray.COORDINATES, new int[] { 5 });
			outline.setCoordinates(0, points);
			outline.setCoordinate(4, points[0]);
			java.awt.Color color = CaptureArea.colorFor(style, type, base, null, view);
			org.jogamp.java3d.Appearance lines = new org.jogamp.java3d.Appearance();
			// Colour channels scale from 0 to 255 down to 0 to 1; alpha is dropped.
			lines.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(color.getRed() / 255f,
					color.getGreen() / 255f, color.getBlue() / 255f, org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
			node.addChild(new org.jogamp.java3d.Shape3D(outline, lines));
		}
		return true;
	}

	/**
	 * The frame of a flat shape through its corners: origin at their centre, X axis
	 * along the first edge, normal by the right-hand rule of their order; null when there are fewer than
	 * three corners, they span no plane, or a corner lies farther than the tolerance off it.
	 */
	public static CurveData fitFrame(List<Point32> corners, double tolerance) {
		if (corners == null || corners.size() < 3) {
			return null;
		}
		// A missing normal or first-edge direction ends the fit with null.
		Vector3 normal = NormalEstimator.estimate(corners);
		geom.Vector32 x = VectorMath.direction(corners.get(0), corners.get(1));
		if (normal == null || x == null) {
			return null;
		}
		double cx = 0, cy = 0, cz = 0;
		for (Point32 p : corners) {
			cx += p.x;
			cy += p.y;
			cz += p.z;
		}
		CurveData frame = new CurveData();
		// The origin is the mean of the corners, which for a rectangle is its centre.
		frame.setOrigin(new Point4(cx / corners.size(), cy / corners.size(), cz / corners.size()));
		geom.Vector32 n = new geom.Vector32(normal);
		geom.Vector32 y = new geom.Vector32();
		// y is n x x, so x, y and the normal form a right-handed frame when x lies in the plane.
		y.cross(n, x);
		frame.setAxes(x, y, false, false);
		for (Point32 p : corners) {
			// Flatness is checked after the frame is built, as each corner's distance from the
			// plane through the centre.
			if (Math.abs(frame.toLocalZ(p.x, p.y, p.z)) > tolerance) {
				return null;
			}
		}
		return frame;
	}

	/**
	 * Adds a box face to the node: the polygon of its points (the offset ones when
	 * there are, else the outline), filled with the appearance and outlined in the colour of its state
	 * (render mode 1: selected). Nothing when the shape is hidden or has fewer than three points; false
	 * then. (The other arguments say how the views show it; this form draws every view the same.)
	 */
	public static boolean addShapeGeometry(org.jogamp.java3d.BranchGroup node, List<Point32> offsetPoints,
			List<Point32> outlinePoints, CurveData reference, CaptureArea view, boolean showGuides, boolean localMode,
			boolean meshMode, boolean showFill, org.jogamp.java3d.Appearance appearance, String title,
			boolean showLines, boolean selected, boolean hidden, int renderMode, java.awt.Color base, int selectedVertex) {
		// Offset points are used only when there are at least three; otherwise the outline is
		// used, and it must have three itself.
		List<Point32> points = offsetPoints != null && offsetPoints.size() >= 3 ? offsetPoints : outlinePoints;
		if (node == null || hidden || points == null || points.size() < 3) {
			return false;
		}
		org.jogamp.vecmath.Point3f[] coordinates = new org.jogamp.vecmath.Point3f[points.size()];
		for (int i = 0; i < coordinates.length; i++) {
			coordinates[i] = new org.jogamp.vecmath.Point3f(points.get(i));
		}
		if (showFill) {
			// A fan from the first point fills a convex polygon; a concave one can be covered
			// beyond its outline.
			org.jogamp.java3d.TriangleFanArray fan = new org.jogamp.java3d.TriangleFanArray(coordinates.length,
					org.jogamp.java3d.GeometryArray.COORDINATES, new int[] { coordinates.length });
			fan.setCoordinates(0, coordinates);
			node.addChild(new org.jogamp.java3d.Shape3D(fan, appearance));
		}
		if (showLines) {
			org.jogamp.java3d.LineStripArray outline = new org.jogamp.java3d.LineStripArray(coordinates.length + 1,
					org.jogamp.java3d.GeometryArray.COORDINATES, new int[] { coordinates.length + 1 });
			outline.setCoordinates(0, coordinates);
			outline.setCoordinate(coordinates.length, coordinates[0]);
			// Render mode 1 colours the outline as selected even when the face is not.
			DisplayState state = selected || renderMode == 1 ? DisplayState.SELECTED : DisplayState.UNSELECTED;
			java.awt.Color color = CaptureArea.colorFor(state, title, base, null, view);
			org.jogamp.java3d.Appearance lines = new org.jogamp.java3d.Appearance();
			lines.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(color.getRed() / 255f,
					color.getGreen() / 255f, color.getBlue() / 255f, org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
			node.addChild(new org.jogamp.java3d.Shape3D(outline, lines));
		}
		return true;
	}

	/**
	 * Refines a shape's corners from its picture: the picture lies in the frame's
	 * X/Y plane, pixel (i, j) at (i, j) times the pixel size from its origin; the dark pixels (luminance
	 * under half) whose points the test accepts (those on the shape's face) are the shape's print, and the
	 * corners move, within the shape's frame, so that their centre lands on the print's centre. False when
	 * no pixel is accepted or the move is larger than the tolerance (the corners stay then).
	 */
	public static boolean refineCorners(java.awt.image.BufferedImage image, double pixelSize, CurveData imageFrame,
			CurveData shapeFrame, List<Point32> corners, double width, double height, double tolerance,
			java.util.function.Predicate<Point4> test) {
		if (image == null || imageFrame == null || shapeFrame == null || corners == null || corners.isEmpty()) {
			return false;
		}
		double sx = 0, sy = 0, sz = 0;
		int count = 0;
		for (int j = 0; j < image.getHeight(); j++) {
			for (int i = 0; i < image.getWidth(); i++) {
				int rgb = image.getRGB(i, j);
				// Integer luminance with weights 0.299, 0.587 and 0.114; example: pure red gives
				// 76. Alpha is ignored, so transparent black pixels count as dark.
				int luminance = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
				// 128 and above is light; only pixels under 128 form the print.
				if (luminance >= 128) {
					continue;
				}
				// Each pixel is placed at its corner, not its centre, with row j running along +Y
				// of the frame.
				Point4 p = imageFrame.toWorld(i * pixelSize, j * pixelSize, 0);
				// A null test accepts every dark pixel.
				if (test != null && !test.test(p)) {
					continue;
				}
				sx += p.x;
				sy += p.y;
				sz += p.z;
				count++;
			}
		}
		if (count == 0) {
			return false;
		}
		double cx = 0, cy = 0, cz = 0;
		for (Point32 c : corners) {
			cx += c.x;
			cy += c.y;
			cz += c.z;
		}
		Point4 print = shapeFrame.toLocal(new Point4(sx / count, sy / count, sz / count));
		Point4 centre = shapeFrame.toLocal(new Point4(cx / corners.size(), cy / corners.size(), cz / corners.size()));
		// Only the move within the shape's plane is kept, so the corners stay in that plane.
		Vector3 move = shapeFrame.toWorldVector(print.x - centre.x, print.y - centre.y, 0);
		// The tolerance bounds the length of the move: an offset of (3, 4) is 5.
		if (move.length() > tolerance) {
			return false;
		}
		for (int k = 0; k < corners.size(); k++) {
			Point32 c = corners.get(k);
			corners.set(k, new Point32((float) (c.x + move.x), (float) (c.y + move.y), (float) (c.z + move.z)));
		}
		return true;
	}

	/**
	 * Adds the circle of the radius around the frame's origin, in its X/Y plane, to the
	 * node ({@code segments} times 32 sides), as a closed path in the colour (see EdgeRenderer.drawPath).
	 */
	public static void drawCurve(org.jogamp.java3d.BranchGroup node, CaptureArea view, CurveData frame, double radius,
			int segments, String label, java.awt.Color color, boolean selected, boolean hovered, String key) {
		if (node == null || frame == null) {
			return;
		}
		// Example: segments of 0 or less give 32 sides, and 3 gives 96.
		Point32[] circle = Sampler.sampleCircle(frame, radius, 32 * Math.max(1, segments));
		EdgeRenderer.drawPath(node, java.util.Arrays.asList(circle), color, label, false, true, view, selected, hovered,
				true, key);
	}

	/**
	 * Fits a quad's corners to its picture: the picture lies in the image frame's X/Y
	 * plane ({@code unitsPerPixel} times the scale per pixel, see {@link ImageSampler}); its dark pixels within
	 * the search half sizes of the grid's origin (null: everywhere) are the quad's print, and the corners move,
	 * in the grid's plane, so that their centre lands on the print's centre. False when there is no print or
	 * the move is larger than the allowed half sizes (null: the search ones); the corners stay then. The
	 * width, height and mode say what the quad is (the print is taken whatever its size).
	 */
	public static boolean matchImage(java.awt.image.BufferedImage image, double unitsPerPixel, CurveData imageFrame,
			double scale, CurveData grid, List<Point32> corners, double width, double height, int mode,
			geom.Point2 searchHalf, geom.Point2 moveHalf) {
		if (image == null || imageFrame == null || grid == null || corners == null || corners.isEmpty()) {
			return false;
		}
		// With no search area the other form is used, which covers the whole picture.
		List<ScanHit> hits = searchHalf != null
				? ImageSampler.sample(image, unitsPerPixel, imageFrame, scale, null, searchHalf, null)
				: ImageSampler.sample(image, unitsPerPixel, imageFrame, scale, null, Double.POSITIVE_INFINITY, 0.0);
		if (hits.isEmpty()) {
			return false;
		}
		double sx = 0, sy = 0, sz = 0;
		for (ScanHit hit : hits) {
			sx += hit.point.x;
			sy += hit.point.y;
			sz += hit.point.z;
		}
		double cx = 0, cy = 0, cz = 0;
		for (Point32 c : corners) {
			cx += c.x;
			cy += c.y;
			cz += c.z;
		}
		Point4 print = grid.toLocal(new Point4(sx / hits.size(), sy / hits.size(), sz / hits.size()));
		Point4 centre = grid.toLocal(new Point4(cx / corners.size(), cy / corners.size(), cz / corners.size()));
		double du = print.x - centre.x, dv = print.y - centre.y;
		// With no move limit the search half sizes apply; with neither there is no limit.
		geom.Point2 limit = moveHalf != null ? moveHalf : searchHalf;
		// Each axis is checked on its own, in grid units: a du of 0.4 passes a limit.x of 0.5.
		if (limit != null && (Math.abs(du) > limit.x || Math.abs(dv) > limit.y)) {
			return false;
		}
		Vector3 move = grid.toWorldVector(du, dv, 0);
		for (int k = 0; k < corners.size(); k++) {
			Point32 c = corners.get(k);
			corners.set(k, new Point32((float) (c.x + move.x), (float) (c.y + move.y), (float) (c.z + move.z)));
		}
		return true;
	}
}
