package unnamed;

/**
 * How the 3D view decides that a node is out of sight.
 */
public enum CullingMethod {
	/**
	 * This is the only method, so code that chooses by method has just this case.
	 */
	BOUNDING_BOX_INTERSECTS_FRUSTUM
}
