package unnamed;

/**
 * A cell of a point cloud octree: its depth and the points stored in it.
 */
public class CellKey {
	private final int depth;
	private final int pointSize;
	private long pointCount;

	public CellKey(int depth, long pointCount, int pointSize) {
		this.depth = depth;
		this.pointCount = pointCount;
		this.pointSize = pointSize;
	}

	public int getDepth() {
		return depth;
	}

	public long getPointCount() {
		return pointCount;
	}

	/** Bytes per point. */
	public int getPointSize() {
		return pointSize;
	}

	/** Bytes the points of the cell take. */
	public long byteSize() {
		// long arithmetic: e.g. 1,000,000,000 points of 12 bytes give 12,000,000,000, beyond int
		// range.
		return pointCount * pointSize;
	}

	/** Drops the cell's points. */
	public void clear() {
		// Only the count is dropped; depth, point size and children stay.
		pointCount = 0;
	}

	// The cells below a cell and the walk over them (the 002 point-cloud converter and loader).

	/** The cells one level below this one, which a cell of a built tree holds; a cell read alone has none. */
	protected final java.util.List<CellKey> children = new java.util.ArrayList<>();

	/** What a walk over the cells does with each; false: the cells below it are not walked. */
	public interface Action {
		boolean visit(CellKey cell) throws java.io.IOException;
	}

	/**
	 * Walks this cell and the cells below it: depth first (also for DEFAULT), or level by level
	 * (breadth first) for the other orders.
	 */
	public void traverse(TraversalOrder order, Action action) throws java.io.IOException {
		if (order == TraversalOrder.DEPTH_FIRST || order == TraversalOrder.DEFAULT) {
			// A false visit skips only this cell's subtree; its siblings are still walked.
			if (action.visit(this)) {
				for (CellKey child : children) {
					child.traverse(order, action);
				}
			}
			return;
		}
		// A FIFO queue gives level order: a cell's children come after every cell already queued.
		java.util.Deque<CellKey> queue = new java.util.ArrayDeque<>();
		queue.add(this);
		while (!queue.isEmpty()) {
			CellKey cell = queue.poll();
			if (action.visit(cell)) {
				queue.addAll(cell.children);
			}
		}
	}

	/** The box of the cell in a built tree (PointCloudLoader's leaves); null for a cell read from a page file's header. */
	protected BoundingBox cellBounds;

	public BoundingBox bounds() {
		return cellBounds;
	}

	/** Counts {@code count} more points stored in the cell. */
	public synchronized void addPoints(long count) {
		pointCount += count;
	}
}
