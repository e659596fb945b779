package unnamed;

/**
 * The mesh a layer builds for its views ({@link LayerBase#createMesh}); a layer without a mesh
 * gives none.
 */
public class MeshData {
}
