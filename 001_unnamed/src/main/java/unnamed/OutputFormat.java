package unnamed;

/**
 * How the nodes of an index tree are laid out in the output: flat, every node of the octree (eight
 * children to a node) in one folder.
 */
public enum OutputFormat {
	/**
	 * Eight children: each node's cube splits in two along every axis.
	 */
	FLAT(8);

	private final int fanout;

	OutputFormat(int fanout) {
		this.fanout = fanout;
	}

	/** The number of children a node of the tree has. */
	public int fanout() {
		return fanout;
	}
}
