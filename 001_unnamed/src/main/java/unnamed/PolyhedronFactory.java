package unnamed;

import geometry.Vec3;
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
		for (Vector32 v : VertexSet.create(Math.max(0, method)).vertices) {
			points.add(new Vec3(v.x * radius, v.y * radius, v.z * radius));
		}
		return new ShapeModel(points);
	}
}
