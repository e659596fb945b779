package unnamed;

/**
 * The order in which the 3D view walks the nodes of its tree.
 */
public enum TraversalOrder {
	/**
	 * DEFAULT is a separate choice from the three named walks.
	 */
	DEFAULT,
	DEPTH_FIRST,
	BREADTH_FIRST,
	LEVEL_BY_LEVEL
}
