package unnamed;

import java.io.File;

/**
 * A cell of the tree of a point-cloud load (PointCloudLoader; 001's twin is Fetcher): its box, split in
 * eight down to the load's depth; a point is put in the leaf at that depth whose box holds it. The
 * points of a leaf that are flushed from memory go to its own file.
 */
public class Leaf extends CellKey {

	private final LoadConfig config;
	private final long key;
	/**
	 * Children by octant index: bit 4 marks the upper x half, bit 2 upper y, bit 1 upper z. A slot
	 * is filled only when child first needs it.
	 */
	private final Leaf[] slots = new Leaf[8];

	/** The cell over {@code bounds} at {@code depth}, known by {@code key} (the root 0; child i of k: 8k+i+1). */
	public Leaf(BoundingBox bounds, int depth, long key, LoadConfig config) {
		super(depth, 0, config.bufferInfo.pointSize());
		this.cellBounds = bounds;
		this.key = key;
		this.config = config;
	}

	public long key() {
		return key;
	}

	/** The file the points flushed from memory are appended to. */
	public File dataFile() {
		return config.outputDir.resolve(config.prefix + key + ".bin").toFile();
	}

	/** The leaf at the load's depth that holds the point (made where missing), null for a point outside the box. */
	public Leaf locate(double x, double y, double z) {
		// A point on a face of the box is at distance 0, so it still counts as inside.
		if (cellBounds.distanceTo(x, y, z) > 0) {
			return null;
		}
		Leaf cell = this;
		// The loop runs down to maxDepth, so every point ends in a leaf at exactly that depth,
		// with missing cells made on the way.
		while (cell.getDepth() < config.maxDepth) {
			cell = cell.child(x, y, z);
		}
		return cell;
	}

	/**
	 * Synchronized so that two threads reaching the same empty slot get one child instead of two
	 * competing ones.
	 */
	private synchronized Leaf child(double x, double y, double z) {
		double cx = 0.5 * (cellBounds.getMin().x + cellBounds.getMax().x);
		double cy = 0.5 * (cellBounds.getMin().y + cellBounds.getMax().y);
		double cz = 0.5 * (cellBounds.getMin().z + cellBounds.getMax().z);
		// A coordinate equal to the centre goes to the upper half: in a box from 0 to 10, x = 5
		// sets bit 4.
		int index = (x >= cx ? 4 : 0) | (y >= cy ? 2 : 0) | (z >= cz ? 1 : 0);
		if (slots[index] == null) {
			BoundingBox box = new BoundingBox();
			box.include((index & 4) != 0 ? cx : cellBounds.getMin().x, (index & 2) != 0 ? cy : cellBounds.getMin().y,
					(index & 1) != 0 ? cz : cellBounds.getMin().z);
			box.include((index & 4) != 0 ? cellBounds.getMax().x : cx, (index & 2) != 0 ? cellBounds.getMax().y : cy,
					(index & 1) != 0 ? cellBounds.getMax().z : cz);
			// Keys number the cells level by level. The root is 0 and its children are 1 to 8;
			// child 3 of key 2 is 2 * 8 + 3 + 1 = 20.
			slots[index] = new Leaf(box, getDepth() + 1, key * 8 + index + 1, config);
			children.add(slots[index]);
		}
		return slots[index];
	}
}
