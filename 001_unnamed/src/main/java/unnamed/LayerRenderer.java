package unnamed;

/** Renders point-cloud layers; holds the zoom shared by all layer renderers. */
public class LayerRenderer {
	/**
	 * Static, so every renderer shares one zoom: setting it through any renderer changes it for
	 * all of them.
	 */
	private static double zoom = 1.0;

	public static double getZoom() {
		return zoom;
	}

	public static void setZoom(double value) {
		zoom = value;
	}

	private Document3 document;
	private memory.Capturable host;
	private java.util.function.Predicate<Node4> filter;
	private double scale = 1.0;
	private BoundsMode boundsMode;

	/** A renderer of the document's layers for the host's view: nodes passing the filter (all where null), at the scale, in view by the bounds mode. */
	public static LayerRenderer create(Document3 document, memory.Capturable host, java.util.function.Predicate<Node4> filter, double scale, BoundsMode boundsMode) {
		LayerRenderer renderer = new LayerRenderer();
		renderer.document = document;
		renderer.host = host;
		renderer.filter = filter;
		renderer.scale = scale;
		renderer.boundsMode = boundsMode;
		return renderer;
	}

	/** How the renderer decides which nodes of the point tree are in view. */
	public BoundsMode getBoundsMode() {
		// A renderer made without a bounds mode falls back to the default, so callers never get
		// null.
		return boundsMode != null ? boundsMode : BoundsMode.DEFAULT;
	}

	/**
	 * Whether a node of a point tree is rendered: a node of a tree of the
	 * renderer's document (any node where the renderer has no document or the node none).
	 */
	public boolean test(Config3 node) {
		if (node == null) {
			return false;
		}
		// A node that is no file node always passes, and so does any node when the renderer has no
		// document.
		if (document == null || !(node instanceof FileNode)) {
			return true;
		}
		Document3 layer = ((FileNode) node).getLayer();
		// A file node without a layer passes as well.
		return layer == null || layer == document;
	}

	/**
	 * The node weighed for a pass: a node the renderer takes ({@link #test}), weighing more
	 * the nearer it lies to the root (coarse nodes first); null for a node it leaves out or one that is no file node.
	 */
	public WeightedItem weigh(Config3 node) {
		if (!(node instanceof FileNode fileNode) || !test(node)) {
			return null;
		}
		// Level 0 weighs 1.0 and level 3 weighs 0.25. Negative levels count as 0, so the weight
		// stays at most 1 and the divisor never reaches 0.
		return new WeightedItem(fileNode, 1.0 / (1 + Math.max(0, node.level())));
	}
}
