package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * A node of the index tree whose points are fetched and cached; while one thread works on it
 * (evicting its entries) the node is held through {@link #lock()}.
 * A node covers a cube of the tree's bounds; its children (one per eighth of the cube) are made
 * when a point first falls in them, down to the leaves, where the points are kept.
 * The points held in memory for a node ({@link CachedEntry}) are written to the node's file when evicted.
 */
public class Fetcher extends FileNode {
	/** Set while a thread holds this node; the guard returned by {@link #lock()} clears it. */
	final AtomicBoolean flag = new AtomicBoolean(false);

	/**
	 * Shared by all nodes, so each node gets a distinct id in the order the nodes are made.
	 */
	private static final AtomicLong ids = new AtomicLong();

	private final long id = ids.getAndIncrement();
	private final Path folder;
	private final String prefix;
	private final BoundingBox bounds;
	private final int levelsBelow;
	private final Fetcher[] children;
	private final List<CachedEntry> entries = new ArrayList<>();
	private volatile long lastAccess = System.currentTimeMillis();

	/**
	 * @param folder      the folder the node files are written to
	 * @param prefix      put before the names of the node files
	 * @param name        the node's name: its parent's and the number of its part ("r" for the root)
	 * @param bounds      the cube the node covers
	 * @param levelsBelow the number of levels of nodes under it, 0 for a leaf
	 * @param fanout      the number of parts a node's cube is cut into (8: eighths)
	 */
	public Fetcher(Path folder, String prefix, String name, BoundingBox bounds, int levelsBelow, int fanout) {
		this.folder = folder;
		this.prefix = prefix;
		this.name = name;
		this.bounds = bounds;
		this.levelsBelow = levelsBelow;
		this.children = new Fetcher[fanout];
	}

	/** Waits until no other thread holds this node, then holds it until the guard is closed. */
	public FlagGuard lock() {
		// Only the thread whose compareAndSet moves the flag from false to true gets through; the
		// others spin. The lock is not reentrant: a thread that already holds it and calls lock()
		// again spins for ever.
		while (!flag.compareAndSet(false, true)) {
			Thread.onSpinWait();
		}
		return new FlagGuard(this);
	}

	public long getId() {
		return id;
	}

	/** The file the node's points are written to, in the output folder. */
	public File getFile() {
		// Example: prefix "p" and the root's child 5 give "pr5.bin".
		return folder.resolve(prefix + name + ".bin").toFile();
	}

	public boolean isLeaf() {
		// A negative count is also treated as a leaf, so the descent always stops.
		return levelsBelow <= 0;
	}

	/**
	 * The leaf whose cube holds the point, made (with the nodes above it) when none is yet;
	 * null for a point outside this node's cube.
	 */
	public Fetcher locate(double x, double y, double z) {
		// Both faces are inclusive, so a point on the maximum face belongs to the cube.
		if (!contains(x, y, z)) {
			return null;
		}
		Fetcher node = this;
		// Each step makes a missing child, so the walk builds the path down to the leaf,
		// levelsBelow steps deep.
		while (!node.isLeaf()) {
			node = node.child(x, y, z);
		}
		// Only the leaf found is marked as accessed, not the nodes passed on the way.
		node.lastAccess = System.currentTimeMillis();
		return node;
	}

	private boolean contains(double x, double y, double z) {
		return x >= bounds.getMin().x && x <= bounds.getMax().x
				&& y >= bounds.getMin().y && y <= bounds.getMax().y
				&& z >= bounds.getMin().z && z <= bounds.getMax().z;
	}

	/**
	 * Synchronized so that two threads reaching a missing child build only one node for it.
	 */
	private synchronized Fetcher child(double x, double y, double z) {
		double cx = bounds.getCenter().x, cy = bounds.getCenter().y, cz = bounds.getCenter().z;
		// The x bit is 4, y is 2 and z is 1, set at or above the centre. Example: a point above
		// the centre in x and z but below it in y gives 5. The index reaches 7, so the fanout must
		// be at least 8.
		int index = (x >= cx ? 4 : 0) | (y >= cy ? 2 : 0) | (z >= cz ? 1 : 0);
		if (children[index] == null) {
			BoundingBox box = new BoundingBox();
			// The half side is taken from the x extent and used for all three axes, so the box
			// must be a cube.
			double h = bounds.getMax().x - cx;
			box.include((index & 4) != 0 ? cx : cx - h, (index & 2) != 0 ? cy : cy - h, (index & 1) != 0 ? cz : cz - h);
			box.include((index & 4) != 0 ? cx + h : cx, (index & 2) != 0 ? cy + h : cy, (index & 1) != 0 ? cz + h : cz);
			// The child's name is the parent's plus its digit: "r", then "r5", then "r53".
			children[index] = new Fetcher(folder, prefix, name + index, box, levelsBelow - 1, children.length);
		}
		return children[index];
	}

	/**
	 * Walks this node and the nodes under it: depth first, or level by level (breadth first) for the
	 * other orders. A node for which the action returns false is not walked below.
	 */
	public void visit(ShadingMode order, Predicate<Fetcher> action) {
		// Pre-order: a node is tested before its children.
		if (order == ShadingMode.DEPTH_FIRST) {
			if (action.test(this)) {
				for (Fetcher child : childNodes()) {
					child.visit(order, action);
				}
			}
			return;
		}
		// Every order other than DEPTH_FIRST is walked breadth first.
		Deque<Fetcher> queue = new ArrayDeque<>();
		queue.add(this);
		while (!queue.isEmpty()) {
			Fetcher node = queue.poll();
			if (action.test(node)) {
				queue.addAll(node.childNodes());
			}
		}
	}

	/**
	 * The copy is made under the lock, so callers can iterate it without holding the node.
	 */
	private synchronized List<Fetcher> childNodes() {
		List<Fetcher> list = new ArrayList<>();
		for (Fetcher child : children) {
			if (child != null) {
				list.add(child);
			}
		}
		return list;
	}

	/** Takes an entry of points held in memory for this node. */
	synchronized void hold(CachedEntry entry) {
		entries.add(entry);
		lastAccess = System.currentTimeMillis();
	}

	/** The number of entries holding points of this node in memory. */
	public synchronized int entryCount() {
		int count = 0;
		for (CachedEntry entry : entries) {
			// Entries with no points are not counted.
			if (entry.getSize() > 0) {
				count++;
			}
		}
		return count;
	}

	/** When points were last put in (or found for) this node. */
	public long lastAccessTime() {
		return lastAccess;
	}

	/**
	 * Writes the points held in memory for this node to its file; the number of bytes written.
	 * @throws StorageException when the file cannot be written
	 */
	public int evict() {
		List<CachedEntry> held;
		synchronized (this) {
			// The copy lets the files be written without holding the monitor. Entries added
			// meanwhile wait for the next eviction.
			held = new ArrayList<>(entries);
		}
		int bytes = 0;
		try {
			for (CachedEntry entry : held) {
				// The size is read before the entry is written out, so the total counts what was
				// handed over.
				int size = entry.getSize();
				CacheChunk.evict(this, null, entry);
				bytes += size;
			}
		} catch (IOException e) {
			throw new StorageException(getFile().toString(), e);
		}
		return bytes;
	}

	/** Counts points stored for this node. */
	synchronized void addPoints(int count) {
		pointCount += count;
		lastAccess = System.currentTimeMillis();
	}
}
