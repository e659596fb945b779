package unnamed;

import geom.Point4;

import java.util.List;

/**
 * The edge of an outline nearest a point: its index (the edge from point i to point i + 1) and
 * its two ends.
 */
public class BoundsHit {

	private final int edgeIndex;
	private final List<Point4> segment;

	public BoundsHit(int edgeIndex, List<Point4> segment) {
		this.edgeIndex = edgeIndex;
		// The list is held as given; changes to it show through segment().
		this.segment = segment;
	}

	public int edgeIndex() {
		return edgeIndex;
	}

	/** The edge's two ends. */
	public List<Point4> segment() {
		return segment;
	}
}
