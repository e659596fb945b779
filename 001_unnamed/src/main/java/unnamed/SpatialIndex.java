package unnamed;

import java.util.Iterator;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.utils.geometry.GeometryInfo;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;

import geometry.Vector3;
import geometry.Vector34;

/**
 * The faces of what a view shows, for finding where a ray meets them (the floor under the camera,
 * the point clicked).
 */
public class SpatialIndex {

	private final Group root;

	/** The faces of the shapes under the given group (with the transforms of its transform groups). */
	public SpatialIndex(Group root) {
		this.root = root;
	}

	/**
	 * The nearest point where the ray from origin along dir meets a face.
	 *
	 * @return the hit, or null where the ray meets nothing
	 */
	public MapMarker castRay(Vector34 origin, Vector3 dir) {
		// best[0]: distance to the nearest hit; best[1..6]: min/max corner of the shape part hit
		double[] best = { Double.POSITIVE_INFINITY, 0, 0, 0, 0, 0, 0 };
		// Starts from the identity; each transform group multiplies its own transform in on the
		// way down.
		trace(root, new Transform3D(), origin, dir, best);
		if (Double.isInfinite(best[0])) {
			// Cleared on a miss, so getHitBounds never holds a previous ray's box.
			hitBounds = null;
			return null;
		}
		hitBounds = new BoundingBox();
		hitBounds.include(best[1], best[2], best[3]);
		hitBounds.include(best[4], best[5], best[6]);
		// best[0] is measured in units of dir, so the hit is origin + dir × t.
		Vector34 hit = new Vector34(origin.x + dir.x * best[0], origin.y + dir.y * best[0], origin.z + dir.z * best[0]);
		return new MapMarker(new ExtendedPoint(hit));
	}

	private static void trace(Node node, Transform3D toWorld, Vector34 origin, Vector3 dir, double[] best) {
		if (node instanceof Shape3D) {
			Shape3D shape = (Shape3D) node;
			for (int g = 0; g < shape.numGeometries(); g++) {
				Geometry geometry = shape.getGeometry(g);
				if (geometry instanceof GeometryArray) {
					traceGeometry((GeometryArray) geometry, toWorld, origin, dir, best);
				}
			}
		} else if (node instanceof Group) {
			Transform3D inner = toWorld;
			if (node instanceof TransformGroup) {
				Transform3D local = new Transform3D();
				((TransformGroup) node).getTransform(local);
				// A copy, so the parent's transform stays unchanged for sibling subtrees.
				inner = new Transform3D(toWorld);
				inner.mul(local);
			}
			Iterator<Node> children = ((Group) node).getAllChildren();
			while (children.hasNext()) {
				trace(children.next(), inner, origin, dir, best);
			}
		}
	}

	private static void traceGeometry(GeometryArray array, Transform3D toWorld, Vector34 origin, Vector3 dir,
			double[] best) {
		GeometryInfo info;
		try {
			info = new GeometryInfo(array);
			info.convertToIndexedTriangles();
		} catch (RuntimeException e) {
			return; // lines and points have no faces
		}
		Point3f[] coords = info.getCoordinates();
		int[] index = info.getCoordinateIndices();
		if (coords == null || index == null) {
			return;
		}
		Point3d[] world = new Point3d[coords.length];
		for (int i = 0; i < coords.length; i++) {
			world[i] = new Point3d(coords[i]);
			toWorld.transform(world[i]);
		}
		// Indices are read three at a time as triangles; a trailing partial one is ignored.
		for (int i = 0; i + 2 < index.length; i += 3) {
			double t = intersect(origin, dir, world[index[i]], world[index[i + 1]], world[index[i + 2]]);
			// Strictly nearer only: on a tie the first hit found keeps its bounds.
			if (t >= 0 && t < best[0]) {
				best[0] = t;
				// The box covers every point of this geometry, not only the triangle hit.
				bounds(world, best);
			}
		}
	}

	/** Puts the min/max corners of the points into best[1..6]. */
	private static void bounds(Point3d[] points, double[] best) {
		best[1] = best[2] = best[3] = Double.POSITIVE_INFINITY;
		best[4] = best[5] = best[6] = Double.NEGATIVE_INFINITY;
		for (Point3d p : points) {
			best[1] = Math.min(best[1], p.x);
			best[2] = Math.min(best[2], p.y);
			best[3] = Math.min(best[3], p.z);
			best[4] = Math.max(best[4], p.x);
			best[5] = Math.max(best[5], p.y);
			best[6] = Math.max(best[6], p.z);
		}
	}

	/** The box of the shape the last {@link #castRay} met, null where it met nothing. */
	private BoundingBox hitBounds;

	public BoundingBox getHitBounds() {
		return hitBounds;
	}

	/** Distance along the ray to the triangle (Moeller-Trumbore), or -1 where it misses. */
	static double intersect(Vector34 o, Vector3 d, Point3d a, Point3d b, Point3d c) {
		Vector3d e1 = new Vector3d();
		e1.sub(b, a);
		Vector3d e2 = new Vector3d();
		e2.sub(c, a);
		Vector3d p = new Vector3d();
		p.cross(d, e2);
		double det = e1.dot(p);
		// A ray parallel to the triangle's plane counts as a miss.
		if (Math.abs(det) < 1e-12) {
			return -1;
		}
		Vector3d s = new Vector3d();
		s.sub(o, a);
		double u = s.dot(p) / det;
		// u and v are barycentric; outside 0..1, or with u + v above 1, the ray passes beside the
		// triangle.
		if (u < 0 || u > 1) {
			return -1;
		}
		Vector3d q = new Vector3d();
		q.cross(s, e1);
		double v = d.dot(q) / det;
		if (v < 0 || u + v > 1) {
			return -1;
		}
		double t = e2.dot(q) / det;
		// Hits behind the origin are misses; t = 0, the origin lying on the face, counts as a hit.
		return t >= 0 ? t : -1;
	}
}
