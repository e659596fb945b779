package pointcloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A surface mesh built from the points of a point cloud (MeshBuilder2): its vertices, and the
 * triangles of its skin once made. (Not the build's unnamed.Mesh, a row of a tree table.)
 */
public class Mesh {
	private final List<double[]> vertices = new ArrayList<>();
	/** The skin's triangles, each the numbers of its three vertices (none before applySkin). */
	private final List<int[]> triangles = new ArrayList<>();

	/** Adds a vertex; its number is the count of vertices before it. */
	public void addVertex(double x, double y, double z) {
		vertices.add(new double[] { x, y, z });
	}


	/**
	 * Makes the skin over the vertices as a height field seen from above: the vertices are put in a
	 * square grid over their x-y extent (about one vertex a cell), the highest vertex of each cell
	 * stands for it, and each grid square whose four cells hold a vertex gets two triangles.
	 */
	public void applySkin() {
		triangles.clear();
		// Fewer than three vertices make no triangle, and the skin stays empty.
		if (vertices.size() < 3) {
			return;
		}
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (double[] v : vertices) {
			minX = Math.min(minX, v[0]);
			maxX = Math.max(maxX, v[0]);
			minY = Math.min(minY, v[1]);
			maxY = Math.max(maxY, v[1]);
		}
		// About one cell per vertex: 10 vertices give ceil(sqrt 10) = 4, a 4 by 4 grid.
		int cells = Math.max(1, (int) Math.ceil(Math.sqrt(vertices.size())));
		// A flat extent, such as all x equal, would give a zero cell size; MIN_VALUE keeps the
		// division from being by zero.
		double cellX = Math.max((maxX - minX) / cells, Double.MIN_VALUE);
		double cellY = Math.max((maxY - minY) / cells, Double.MIN_VALUE);
		Map<Long, Integer> top = new HashMap<>();
		for (int i = 0; i < vertices.size(); i++) {
			double[] v = vertices.get(i);
			// The vertex at the largest x would land one past the grid; Math.min puts it in the
			// last cell.
			int cx = Math.min(cells - 1, (int) ((v[0] - minX) / cellX));
			int cy = Math.min(cells - 1, (int) ((v[1] - minY) / cellY));
			// cx * cells + cy is unique for cx and cy below cells, and long keeps it from
			// overflowing on large grids.
			long key = (long) cx * cells + cy;
			Integer held = top.get(key);
			// Ties keep the vertex that came first.
			if (held == null || vertices.get(held)[2] < v[2]) {
				top.put(key, i);
			}
		}
		for (int cx = 0; cx + 1 < cells; cx++) {
			for (int cy = 0; cy + 1 < cells; cy++) {
				Integer a = top.get((long) cx * cells + cy);
				Integer b = top.get((long) (cx + 1) * cells + cy);
				Integer c = top.get((long) (cx + 1) * cells + cy + 1);
				Integer d = top.get((long) cx * cells + cy + 1);
				if (a != null && b != null && c != null && d != null) {
					// The two triangles share the diagonal a to c.
					triangles.add(new int[] { a, b, c });
					triangles.add(new int[] { a, c, d });
				}
			}
		}
	}
}
