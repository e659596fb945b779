package unnamed;

import java.util.ArrayList;
import java.util.List;

import pointcloud.Mesh;

/**
 * Builds a mesh from the points of node trees (ProjectFile2.buildMesh): every point of every node
 * holding points becomes a vertex; the skin is made on the mesh afterwards (Mesh.applySkin).
 */
public class MeshBuilder2 {
	private final List<NodeTree> trees = new ArrayList<>();

	/** Adds the points of the tree to the mesh being built. */
	public void add(NodeTree tree) {
		// The tree is held, not read, so build sees its nodes as they are then. Adding the same
		// tree twice gives its points twice.
		trees.add(tree);
	}

	/**
	 * The mesh of the points of the trees added; {@code load}: points not yet read are read from the
	 * nodes' files, else only points already loaded are taken (as FileNode.candidates).
	 */
	public Mesh build(boolean load) {
		Mesh mesh = new Mesh();
		// Vertices are appended tree by tree, in the order the trees were added.
		for (NodeTree tree : trees) {
			tree.getRoot().forEachNode(node -> {
				// With load false, only points already in memory become vertices.
				node.candidates(1, load).forEach(point -> mesh.addVertex(point.getX(), point.getY(), point.getZ()));
				return true;
			});
		}
		return mesh;
	}
}
