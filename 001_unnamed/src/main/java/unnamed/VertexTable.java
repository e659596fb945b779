package unnamed;

import geom.Matrix42;
import geom.Point32;
import geom.Point4;

import java.util.ArrayList;
import java.util.List;

/**
 * The table of a polygon shape's vertices as its edits see them: the shape's own vertex list, read
 * as it is or moved by a transform, and its entries set, inserted and moved one at a time (the labels
 * of what a point was snapped to, which the calls hand over, are the views' to show).
 */
public class VertexTable {

	private final AbstractShape shape;

	public VertexTable(AbstractShape shape) {
		this.shape = shape;
	}

	private List<Point32> vertices() {
		// A shape without a list gets an empty one, which stays on the shape.
		if (shape.shapeVertices == null) {
			shape.shapeVertices = new ArrayList<>();
		}
		return shape.shapeVertices;
	}

	/** The vertices (copies), moved by the transform where one is given; the row is named by the key. */
	public List<Point32> points(String key, Matrix42 transform) {
		List<Point32> result = new ArrayList<>();
		for (Point32 p : vertices()) {
			// The copies are transformed, so the shape's own vertices never move.
			Point32 q = new Point32(p);
			if (transform != null) {
				transform.transform(q);
			}
			result.add(q);
		}
		return result;
	}

	/** Makes room for a vertex at the index (a copy of the one before it, set after by {@link #setPoint}). */
	public void addSlot(int index) {
		List<Point32> v = vertices();
		// The previous index wraps around: with 4 vertices, index 0 copies vertex (0 - 1 + 4) % 4
		// = 3. An empty list starts from a default point.
		Point32 before = v.isEmpty() ? new Point32() : v.get((index - 1 + v.size()) % v.size());
		// An index past the end appends the new vertex.
		v.add(Math.min(index, v.size()), new Point32(before));
	}

	/**
	 * Sets the vertex at the index to the world point taken into the shape by the transform (null: as it
	 * is), with the label of what it was snapped to (null: none).
	 */
	public void setPoint(int index, Matrix42 toShape, Point4 point, boolean keepLabel, String label) {
		Point32 p = new Point32(point);
		if (toShape != null) {
			toShape.transform(p);
		}
		// Replaces the entry; an index outside the list throws IndexOutOfBoundsException.
		vertices().set(index, p);
	}

	/** Sets the vertex at the index to the point moved by the transform (null: as it is); a null point leaves it. */
	public void setEntry(int index, String key, Point32 point, Matrix42 transform, String label) {
		if (point == null) {
			return;
		}
		Point32 p = new Point32(point);
		if (transform != null) {
			transform.transform(p);
		}
		vertices().set(index, p);
	}

	/**
	 * Moves the vertex at the index to the world point, taken into the shape by the inverse of its placement;
	 * a locked or not editable shape keeps it, a planar one keeps it in the plane (the point is put on it).
	 */
	public void movePoint(int index, Point4 point, Matrix42 placement, int planeIndex, boolean locked,
			boolean planar, boolean editable, CurveData plane) {
		// A locked shape or one that cannot be edited keeps its vertex.
		if (locked || !editable) {
			return;
		}
		Point4 target = new Point4(point);
		// A planar shape without a plane takes the point as it is given.
		if (planar && plane != null) {
			// Subtracting the signed distance along the normal drops the point straight onto the
			// plane; this lands on the plane only when the normal has unit length.
			double d = plane.signedDistance(target);
			geom.Vector32 n = plane.normal();
			target.set(target.x - d * n.x, target.y - d * n.y, target.z - d * n.z);
		}
		// The plane step comes first, so the point is put on the world plane before it is taken
		// into the shape's frame.
		Point32 p = new Point32(target);
		if (placement != null) {
			// Inverted on a new matrix, so the caller's placement stays as it is.
			Matrix42 inverse = new Matrix42(placement);
			inverse.invert();
			inverse.transform(p);
		}
		vertices().set(index, p);
	}
}
