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

	private static Session instance;

	/** The markers the shapes read; set only once the application has started. */
	private static String contextTag;
	private static String name;
	private static String token;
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
		if (file == null) {
			return;
		}
		try {
			Files.createDirectories(directory);
			try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
				write(out);
			}
		} catch (IOException e) {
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
		out.writeInt(attributes.size());
		for (Map.Entry<String, Object> e : attributes.entrySet()) {
			out.writeUTF(e.getKey());
			out.writeUTF(String.valueOf(e.getValue()));
		}
		out.flush();
	}

	/**
	 * The corners of a width x height rectangle centred on the frame's origin in its plane (the XY
	 * plane when the frame is null); sides shorter than the tolerance are taken as the tolerance.
	 */
	public static List<Point32> rectangleCorners(CurveData frame, double width, double height, double tolerance) {
		double w = Math.max(width, tolerance) / 2.0;
		double h = Math.max(height, tolerance) / 2.0;
		List<Point32> points = new ArrayList<>(4);
		points.add(new Point32((float) -w, (float) -h, 0f));
		points.add(new Point32((float) w, (float) -h, 0f));
		points.add(new Point32((float) w, (float) h, 0f));
		points.add(new Point32((float) -w, (float) h, 0f));
		if (frame != null) {
			points.replaceAll(p -> new Point32(frame.toWorld(p)));
		}
		return points;
	}

	public static Point32 bottomLeft(List<Point32> corners) {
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
		if (points == null) {
			return null;
		}
		List<Point32> moved = new ArrayList<>(points.size());
		for (Point32 p : points) {
			Point32 q = new Point32(p);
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
		vertices.clear();
		double[][] signs = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
		for (double[] s : signs) {
			Point3d p = new Point3d(center);
			p.scaleAdd(s[0] * a / 2.0, u, p);
			p.scaleAdd(s[1] * b / 2.0, v, p);
			vertices.add(new Point32(p));
		}
	}

	/** The files the session saved in its folder (of the save entries' type), each a save entry; none without a folder. */
	public List<SaveEntry> getEntries() {
		List<SaveEntry> entries = new ArrayList<>();
		if (directory == null || !Files.isDirectory(directory)) {
			return entries;
		}
		try (java.util.stream.Stream<Path> files = Files.walk(directory)) {
			files.filter(Files::isRegularFile).filter(SaveEntry.FORMAT::accepts).sorted()
					.forEach(file -> entries.add(new SaveEntry(file.toFile())));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return entries;
	}

	/** Reads the attributes {@link #write} wrote (their values as text) into the session; {@code source} names where from. */
	public void load(java.io.InputStream in, String source) throws IOException {
		java.io.DataInputStream data = new java.io.DataInputStream(in);
		int count = data.readInt();
		for (int i = 0; i < count; i++) {
			String key = data.readUTF();
			attributes.put(key, data.readUTF());
		}
		Log.debug("session attributes read from " + source, new Object[0]);
	}

	/**
	 * (Part 09, QuadShape) What two paired shapes (arrows) measure against each other, in the reference
	 * frame of the first: the distance between their centres, its parts across the ground and up, and the
	 * angle (degrees) between their normals; null when a frame is missing.
	 */
	public static PropertyMap pairProperties(CurveData reference, CurveData otherReference, CurveData frame,
			CurveData otherFrame, double sizeX, double sizeY, double otherSizeX, double otherSizeY, Document2 document) {
		if (reference == null || frame == null || otherFrame == null) {
			return null;
		}
		Point4 a = reference.toLocal(frame.getOrigin());
		Point4 b = reference.toLocal(otherFrame.getOrigin());
		PropertyMap map = new PropertyMap();
		map.put("pairDistance", a.distance(b));
		map.put("pairGround", Math.hypot(b.x - a.x, b.y - a.y));
		map.put("pairHeight", b.z - a.z);
		double cos = Math.max(-1, Math.min(1, frame.getNormal().dot(otherFrame.getNormal())));
		map.put("pairAngle", Math.toDegrees(Math.acos(cos)));
		return map;
	}

	/**
	 * (Part 09, QuadShape) Adds a quad shape to the node: the rectangle of size X x Y centred in its frame,
	 * filled with the appearance (when the fill is shown) and outlined (when the lines are shown), in the
	 * colour of its state. False when the shape has no frame yet. (The other arguments say how the views
	 * show it; this form draws every view the same.)
	 */
	public static boolean buildScene(org.jogamp.java3d.BranchGroup node, CurveData reference, CurveData frame,
			double sizeX, double sizeY, double sizeZ, double outerX, double outerY, double outerZ, CaptureArea view,
			boolean localMode, boolean meshMode, boolean surfaceMode, boolean showVolume,
			org.jogamp.java3d.Appearance appearance, String title, boolean fillOrientedPolygons, boolean showFill,
			boolean showLines, DisplayState style, int layer, int selectedVertex, String type, int count) {
		if (node == null || frame == null) {
			return false;
		}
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
			org.jogamp.java3d.LineStripArray outline = new org.jogamp.java3d.LineStripArray(5,
					org.jogamp.java3d.GeometryArray.COORDINATES, new int[] { 5 });
			outline.setCoordinates(0, points);
			outline.setCoordinate(4, points[0]);
			java.awt.Color color = CaptureArea.colorFor(style, type, layer, null, view);
			org.jogamp.java3d.Appearance lines = new org.jogamp.java3d.Appearance();
			lines.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(color.getRed() / 255f,
					color.getGreen() / 255f, color.getBlue() / 255f, org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
			node.addChild(new org.jogamp.java3d.Shape3D(outline, lines));
		}
		return true;
	}
}
