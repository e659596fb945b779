package unnamed;

import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the polyhedra round shapes are modelled by: a sphere as an icosahedron whose faces are split
 * {@code method} times over ({@link VertexSet}), scaled to its radius.
 */
public final class PolyhedronFactory {
	private PolyhedronFactory() {
	}

	/** The model of a sphere of the radius about the origin, its icosahedron split {@code method} times. */
	public static ShapeModel create(int method, float radius) {
		final List<Vec3> points = new ArrayList<>();
		// A negative method is taken as 0.
		for (Vector32 v : VertexSet.create(Math.max(0, method)).vertices) {
			// Each vertex is scaled by the radius.
			points.add(new Vec3(v.x * radius, v.y * radius, v.z * radius));
		}
		return new ShapeModel(points);
	}

	/** Two directions at most this far apart (radians) are taken as one by {@link #addVertex}. */
	private static final double SAME_DIRECTION = 1e-3;

	/**
	 * (ShapeBuilder) Adds the direction to the list, as a unit vector, unless the list already holds one
	 * within {@link #SAME_DIRECTION}; with {@code eitherWay} a direction whose opposite is there counts as held.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void addVertex(Vector3 direction, List directions, boolean eitherWay) {
		// A zero vector has no direction and cannot be normalized, so it is skipped.
		if (direction.length() == 0.0) {
			return;
		}
		Vector3 unit = new Vector3(direction);
		unit.normalize();
		for (Object held : directions) {
			// A linear scan, so adding n directions one by one costs on the order of n²
			// comparisons.
			if (Geometry2.isNear((Vector3) held, unit, SAME_DIRECTION, eitherWay)) {
				return;
			}
		}
		directions.add(unit);
	}

	/** (PlacementExporter) {@link #addVertex(Vector3, List, boolean)} for its float directions. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void addVertex(geom.Vector32 direction, List directions, boolean eitherWay) {
		// Works on double copies and adds back only the new direction, as a float vector, so the
		// caller's list keeps its element type.
		List<Vector3> held = new ArrayList<>();
		for (Object d : directions) {
			held.add(new Vector3((geom.Vector32) d));
		}
		int before = held.size();
		addVertex(new Vector3(direction), held, eitherWay);
		// The copy grows by one exactly when the direction was new.
		if (held.size() > before) {
			directions.add(new geom.Vector32(held.get(before)));
		}
	}

	/**
	 * (ShapeBuilder) Unit directions on {@code rings} circles about the axis (+Z when null), the k-th at
	 * {@code angle * k / rings} radians from it with 6k directions evenly turned about it; with
	 * {@code fullTurn} the directions go the whole way round, else over half a turn (the other half being the
	 * same lines the other way).
	 */
	public static Vector3[] sampleCircle(int rings, Vector3 axis, double angle, boolean fullTurn) {
		// A null or zero axis means +Z.
		Vector3 z = axis == null || axis.length() == 0.0 ? new Vector3(0, 0, 1) : new Vector3(axis);
		z.normalize();
		// The helper is never near z, so z × helper never nears zero; x and y then span the plane
		// at right angles to z.
		Vector3 helper = Math.abs(z.x) < 0.9 ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0);
		Vector3 x = new Vector3();
		x.cross(z, helper);
		x.normalize();
		Vector3 y = new Vector3();
		y.cross(z, x);
		// Half a turn is enough when a direction and its opposite stand for the same line.
		double turn = fullTurn ? 2.0 * Math.PI : Math.PI;
		List<Vector3> out = new ArrayList<>();
		for (int k = 1; k <= rings; k++) {
			double polar = angle * k / rings;
			// Ring k holds 6k directions, e.g. 3 rings give 6 + 12 + 18 = 36; the first ring is at
			// angle / rings, and the axis itself is not among them.
			int count = 6 * k;
			for (int i = 0; i < count; i++) {
				// i / count never reaches 1, so the first direction of a full turn is not
				// repeated.
				double azimuth = turn * i / count;
				double s = Math.sin(polar);
				out.add(new Vector3(
						z.x * Math.cos(polar) + s * (x.x * Math.cos(azimuth) + y.x * Math.sin(azimuth)),
						z.y * Math.cos(polar) + s * (x.y * Math.cos(azimuth) + y.y * Math.sin(azimuth)),
						z.z * Math.cos(polar) + s * (x.z * Math.cos(azimuth) + y.z * Math.sin(azimuth))));
			}
		}
		return out.toArray(new Vector3[0]);
	}
}
