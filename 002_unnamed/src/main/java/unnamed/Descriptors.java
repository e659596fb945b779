package unnamed;

/** Copies of the cells point pages are described by. */
public final class Descriptors {

	private Descriptors() {
	}

	/** A cell of the same depth, point count and bytes per point. */
	public static CellKey copyOf(CellKey cell) {
		// Only the depth, the point count and the point size are carried into the new key.
		return new CellKey(cell.getDepth(), cell.getPointCount(), cell.getPointSize());
	}
}
