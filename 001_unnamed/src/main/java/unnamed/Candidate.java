package unnamed;

import geometry.Vec3;
import geometry.Vector34;

/**
 * A point of a point cloud as the readers and codecs hand it on: its position and the values
 * measured with it. A plain point measures nothing: no flags, intensity, time, class, index, data
 * or extra values; the point classes that carry them say so.
 */
public interface Candidate {
	double getX();

	double getY();

	double getZ();

	default int getFlags() {
		return 0;
	}

	default int getIntensity() {
		return 0;
	}

	default float getTime() {
		return 0.0F;
	}

	/** A plain point is not classified. */
	default Classification getClassification() {
		return Classification.UNDEFINED;
	}

	/** The colour (packed ARGB), which the coloured points keep in the intensity value. */
	default int getRgb() {
		// Coloured points store ARGB in the intensity, so the two share one value here.
		return getIntensity();
	}

	default int getIndex() {
		return 0;
	}

	default Object getData() {
		return null;
	}

	default long[] getExtras() {
		return null;
	}

	default long getExtra(int index) {
		// Any index, in range or not, gives 0 for a plain point.
		return 0L;
	}

	/** The X of the point this one aims at (a plain point: its own position). */
	default double getTargetX() {
		// Targets default to the point's own position, so a plain point's distance to its target
		// is 0.
		return getX();
	}

	default double getTargetY() {
		return getY();
	}

	default double getTargetZ() {
		return getZ();
	}

	/** The number of points matching this one at its position (a plain point: itself alone). */
	default int matchCount() {
		return 1;
	}

	Vector34 toVector3d();

	Vec3 toVector3f();

	/** The point with its coordinates rounded down. */
	Candidate roundedDown();

	/** The point with its coordinates rounded up. */
	Candidate roundedUp();

	/**
	 * The level of the tree node the point is rendered from: a plain point
	 * stands at the root (0); the points read for a deeper node say so.
	 */
	default int getLevel() {
		return 0;
	}

	/**
	 * The number ({@link FileNode#getSequence()}) of the node the point was taken from:
	 * its data where that is the node ({@link FileNode#points}); 0 for a point of no node.
	 */
	default int nodeId() {
		// Data that is not a FileNode, null included, gives 0.
		return getData() instanceof FileNode node ? (int) node.getSequence() : 0;
	}
}
