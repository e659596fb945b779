package config;

import geom.Point4;
import unnamed.TubeSegment;

/** A shape that selects points of the scene, and how it acts on them (by default it shows what it holds). */
public class ShapeEntry {
	private final TubeSegment shape;
	private final SelectionMode mode;

	public ShapeEntry(TubeSegment shape) {
		// Without a mode the shape isolates what it holds.
		this(shape, SelectionMode.ISOLATE);
	}

	public ShapeEntry(TubeSegment shape, SelectionMode mode) {
		this.shape = shape;
		this.mode = mode;
	}

	/** Whether the shape holds the point. */
	public boolean contains(Point4 point) {
		// Only the shape decides what it holds; the mode is not applied here.
		return shape.contains(point);
	}

	public SelectionMode getMode() {
		return mode;
	}
}
