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
		return pointCount * pointSize;
	}

	/** Drops the cell's points. */
	public void clear() {
		pointCount = 0;
	}
}
