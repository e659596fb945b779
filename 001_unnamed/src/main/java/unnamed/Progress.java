package unnamed;

import geometry.Vec3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A traced path: a polyline (open or closed) of a given radius that a tracer builds in a
 * document and then attaches to it; it also shows the progress of the trace (title, message,
 * value) while it runs.
 * (Its camera, scale and levels are of classes not in the build yet.)
 */
public class Progress extends Node4 implements Node {

	private final Node4 parent;
	private final Document3 source;
	private final List<Vec3> points = new ArrayList<>();
	private double radius;
	private boolean closed;
	private boolean visible = true;
	private boolean finished;
	private String label = "";
	private String note = "";
	private double length;
	private ChangeType lastChange;
	private String title;
	private String message;
	private Float value;
	private boolean started;

	public Progress(Node4 parent, Document3 source) {
		this.parent = parent;
		this.source = source;
	}

	/** Takes the points (any 3D tuples) as the path's vertices. */
	public void setPoints(List<?> newPoints) {
		points.clear();
		for (Object o : newPoints) {
			if (o instanceof Tuple3f t) {
				points.add(new Vec3(t.x, t.y, t.z));
			} else if (o instanceof Tuple3d t) {
				// Double coordinates are narrowed to float; an element of any other type is
				// skipped, so there can be fewer vertices than elements.
				points.add(new Vec3((float) t.x, (float) t.y, (float) t.z));
			}
		}
		recalculate();
	}

	/** The vertices (a copy when asked). */
	public List<Vec3> getPoints(boolean copy) {
		// Without a copy the live list comes back; changes made to it leave the length as it was
		// until the next recalculate.
		return copy ? new ArrayList<>(points) : points;
	}

	/** Takes the points and the radius at once. */
	public void setGeometry(List<?> newPoints, float newRadius) {
		radius = newRadius;
		setPoints(newPoints);
	}

	/** Makes the path a single point at the centre, of the given radius. */
	public void set(Point3d center, double newRadius) {
		points.clear();
		points.add(new Vec3((float) center.x, (float) center.y, (float) center.z));
		radius = newRadius;
		recalculate();
	}

	/** The mean of the vertices (null without vertices). */
	public Point3d getCenter(boolean copy) {
		// Without vertices there is no mean, and null is returned. The copy flag changes nothing,
		// since a new point is made on every call.
		if (points.isEmpty()) {
			return null;
		}
		Point3d c = new Point3d();
		for (Vec3 p : points) {
			c.x += p.x;
			c.y += p.y;
			c.z += p.z;
		}
		c.scale(1.0 / points.size());
		return c;
	}

	public double getRadius(boolean scaled) {
		return radius;
	}

	public void setRadius(double radius, boolean notify) {
		this.radius = radius;
		if (notify) {
			// The first declared change type is reported, so reordering ChangeType changes what is
			// reported here.
			notifyChange(ChangeType.values()[0], true);
		}
	}

	/** The path's thickness: twice its radius. */
	public void setThickness(double thickness) {
		// Nothing is recalculated, since the length does not depend on the radius.
		radius = thickness / 2.0;
	}

	public float getLineWidth(boolean scaled) {
		return (float) radius;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
		recalculate();
	}

	/** The number of segments. */
	public int getCount() {
		int n = points.size();
		if (n < 2) {
			return 0;
		}
		// A closed path of n points has n segments, the closing one included; fewer than two
		// points have none.
		return closed ? n : n - 1;
	}

	public int getSegmentCount() {
		return getCount();
	}

	/** The mean length of a segment. */
	public double getLength(boolean scaled) {
		int count = getCount();
		// Mean of the segment lengths: the open path (0,0,0), (3,0,0), (3,4,0) has segments 3 and
		// 4, giving 3.5; closed, adding 5, it gives 12 / 3 = 4.
		return count == 0 ? 0.0 : length / count;
	}

	public double getLength() {
		return getLength(false);
	}

	/** Computes the total length again. */
	public void recalculate() {
		double total = 0.0;
		for (int i = 1; i < points.size(); i++) {
			total += points.get(i).distance(points.get(i - 1));
		}
		if (closed && points.size() > 2) {
			total += points.get(points.size() - 1).distance(points.get(0));
		}
		length = total;
	}

	public void notifyChange(ChangeType type, boolean recalculate) {
		lastChange = type;
		if (recalculate) {
			recalculate();
		}
	}

	/** Ends the building of the path. */
	public void finish() {
		recalculate();
		finished = true;
	}

	/** Puts the path into a document, with a label (kept when null or empty), shown or hidden. */
	public void attachTo(Document2 document, String newLabel, boolean show, boolean notify, boolean select,
			boolean recalculate) {
		setDocument(document);
		if (newLabel != null && !newLabel.isEmpty()) {
			label = newLabel;
		}
		visible = show;
		if (recalculate) {
			recalculate();
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEnabled() {
		return visible;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(String label, boolean notify) {
		this.label = label;
	}

	@Override
	public void setProperty(String name, Object value, boolean notify) {
		if ("note".equals(name)) {
			note = String.valueOf(value);
		}
	}

	public String getNote() {
		return note;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void update(Float value) {
		this.value = value;
	}

	public void start() {
		started = true;
	}

	/** The scale a status shows for the traced path: its total length. */
	public double getScale() {
		return length;
	}

	/** The levels the path was traced through: one per point. */
	public int getLevels() {
		return points.size();
	}

	/** The view the path was traced in: the workspace's view. */
	public Camera getCamera() {
		return App.getInstance().getCamera();
	}

	/** Writes the node's values, then its vertices moved by the rotation. */
	@Override
	public void writeTo(ReportStream stream, geometry.RotationMatrix rotMat) throws java.io.IOException {
		// The vertices are written as new Point3d objects, so whatever writePoints does to them
		// leaves the stored vertices alone.
		super.writeTo(stream, rotMat);
		List<Point3d> vertices = new ArrayList<>();
		for (Vec3 p : points) {
			vertices.add(new Point3d(p));
		}
		writePoints(stream, rotMat, vertices);
	}

	/** Whether the point lies within the radius of the path (a single point: of it). */
	@Override
	public boolean matches(double x, double y, double z) {
		int n = points.size();
		// A single point is tested as a segment from itself to itself. For a closed path the
		// modulo makes the last segment run back to the first point. An empty path tests nothing.
		for (int i = 0; i < Math.max(getCount(), n == 1 ? 1 : 0); i++) {
			Vec3 a = points.get(i);
			Vec3 b = points.get((i + 1) % n);
			// A distance equal to the radius still counts as a match.
			if (Condition.distanceToSegment(x, y, z, a.x, a.y, a.z, b.x, b.y, b.z) <= radius) {
				return true;
			}
		}
		return false;
	}
}
