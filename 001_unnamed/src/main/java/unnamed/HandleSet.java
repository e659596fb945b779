package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import geometry.Matrix4;
import geometry.Vec3;
import geometry.Vector32;

/**
 * The named point rows a handle is drawn from (the ends of an axis, its guide line...), each read
 * as it is or moved by a transform.
 */
public class HandleSet {

	private final Map<String, List<Vec3>> rows = new LinkedHashMap<>();

	public HandleSet(Map<String, List<Vec3>> rows) {
		// Each row is copied into a new list, and the linked map keeps the caller's key order.
		rows.forEach((key, points) -> this.rows.put(key, new ArrayList<>(points)));
	}

	/** The points of the named row, moved by the transform where one is given (empty for no such row). */
	public List<Vec3> lookup(String key, Matrix4 transform) {
		List<Vec3> result = new ArrayList<>();
		for (Vec3 p : rows.getOrDefault(key, new ArrayList<>())) {
			Vec3 q = new Vec3(p);
			// Only the copy q is transformed; the stored point p is left as it is.
			if (transform != null) {
				transform.transform(q);
			}
			result.add(q);
		}
		return result;
	}

	/**
	 * The direction of the index-th piece of the named row (from its point index to the next), moved
	 * by the transform where one is given; null where the row has no such piece or it has no length.
	 */
	public Vector32 lookupAt(String key, int index, Matrix4 transform) {
		List<Vec3> points = lookup(key, transform);
		// A piece needs two points: index 2 in a row of three points has no next point.
		if (index < 0 || index + 1 >= points.size()) {
			return null;
		}
		Vector32 d = new Vector32();
		d.sub(points.get(index + 1), points.get(index));
		if (d.lengthSquared() == 0) {
			return null;
		}
		d.normalize();
		return d;
	}

	/**
	 * Where a drag puts the vertex of the outline: the vertex index with the point
	 * it moves to (kept in the plane through the vertex with the normal given when the outline is planar);
	 * null when the outline may not be edited or has no such vertex. The last argument names the vertices
	 * that move with it (null: none).
	 */
	public static PropertyMap solveDrag(List<geom.Point32> vertices, int index, geom.Point4 target, boolean planar,
			boolean editable, geom.Vector32 normal, List<Integer> linked) {
		if (!editable || vertices == null || index < 0 || index >= vertices.size() || target == null) {
			return null;
		}
		geom.Point32 old = vertices.get(index);
		double x = target.x, y = target.y, z = target.z;
		if (planar && normal != null && normal.lengthSquared() > 0) {
			// d is the offset along the normal divided by its squared length, so subtracting d
			// times the normal puts the point in the plane without needing a unit normal. Example:
			// old at the origin, target (1, 2, 3), normal (0, 0, 2): d = 6 / 4 = 1.5, and the
			// point becomes (1, 2, 0).
			double d = ((x - old.x) * normal.x + (y - old.y) * normal.y + (z - old.z) * normal.z) / normal.lengthSquared();
			x -= d * normal.x;
			y -= d * normal.y;
			z -= d * normal.z;
		}
		PropertyMap moved = new PropertyMap();
		moved.put(index, new geom.Point32((float) x, (float) y, (float) z));
		if (linked != null) {
			for (Integer i : linked) {
				// Linked indices must be valid positions in the vertex list.
				geom.Point32 p = vertices.get(i);
				// Each linked vertex moves by the same offset as the dragged one, measured to the
				// projected point.
				moved.put(i, new geom.Point32((float) (p.x + x - old.x), (float) (p.y + y - old.y), (float) (p.z + z - old.z)));
			}
		}
		return moved;
	}
}
