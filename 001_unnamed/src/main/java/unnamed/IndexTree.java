package unnamed;

/**
 * The octree an index is built into: its root node covers the index's bounds, its leaves lie at
 * the depth of the settings.
 */
public class IndexTree {
	private final Fetcher root;

	public IndexTree(BoundingBox bounds, MemoryLimit settings) {
		this.root = new Fetcher(settings.outputDir, settings.prefix, "r", bounds, settings.depth, settings.layout.fanout());
	}

	public Fetcher getRoot() {
		return root;
	}
}
