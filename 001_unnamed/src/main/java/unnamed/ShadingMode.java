package unnamed;

/**
 * The order in which a tree of nodes is walked (the 3D viewer's walk method, the index builder's
 * and the pipeline's passes over the index tree).
 */
public enum ShadingMode
{
	DEFAULT,
	/**
	 * DEPTH_FIRST finishes a subtree before its siblings; BREADTH_FIRST visits all children before
	 * any grandchild.
	 */
	DEPTH_FIRST,
	BREADTH_FIRST,
	LEVEL_BY_LEVEL
}
