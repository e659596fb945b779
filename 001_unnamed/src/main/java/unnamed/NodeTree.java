package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The node tree of a scanned cloud as it lies on disk: the root node of its node files, the
 * document it belongs to, the bounds of its points and the clipped point set it is read into.
 */
public class NodeTree {

	private final FileNode root;
	private final Document3 document;
	private final BoundingBox bounds;
	private final EventDispatcher pointSet;

	public NodeTree(FileNode root, Document3 document, BoundingBox bounds, EventDispatcher pointSet) {
		this.root = root;
		this.document = document;
		this.bounds = bounds;
		this.pointSet = pointSet;
		// The nodes of the tree belong to its document
		if (root != null) {
			// This runs in the constructor, so every node names this tree's document before any
			// caller gets the tree. A null root skips it.
			root.traverse(ShadingMode.DEPTH_FIRST, node -> {
				node.layer = document;
				return true;
			});
		}
	}

	/** Whether a node tree file lies at the path. */
	public static boolean exists(Path file) {
		return file != null && Files.isRegularFile(file);
	}

	public FileNode getRoot() {
		return root;
	}

	public Document3 getDocument() {
		return document;
	}

	/** The bounds of the points; {@code copy} gives a copy the caller may change. */
	public BoundingBox getBox(boolean copy) {
		// Without a copy the tree's own box is returned, and changing it changes what f()
		// computes.
		return copy ? bounds.copy() : bounds;
	}

	public EventDispatcher getPointSet() {
		return pointSet;
	}

	/**
	 * The codecs the points of a tree of {@code depth} levels below its root are read with, one per
	 * level from the root (index 0) down, each of the given type and made for the record layout.
	 */
	public static <T extends Codec> T[] createCodecs(PointLayout layout, int depth, Class<T> type) {
		@SuppressWarnings("unchecked")
		T[] codecs = (T[]) Array.newInstance(type, depth + 1);
		try {
			// Only a public constructor taking a PointLayout is found. An exception thrown inside
			// that constructor also ends as IllegalArgumentException.
			Constructor<T> constructor = type.getConstructor(PointLayout.class);
			for (int level = 0; level <= depth; level++) {
				codecs[level] = constructor.newInstance(layout);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(type.getSimpleName() + " cannot be made for a point layout", e);
		}
		return codecs;
	}

	/** The number of nodes of the tree, its root included. */
	public long countNodes() {
		long[] count = new long[1];
		// A tree made with a null root throws NullPointerException here and in the other walks
		// over its nodes.
		root.traverse(ShadingMode.DEPTH_FIRST, node -> {
			count[0]++;
			return true;
		});
		return count[0];
	}

	/** The level of the deepest node of the tree (0 when the root stands alone). */
	public int getMaxDepth() {
		int[] depth = new int[1];
		root.traverse(ShadingMode.DEPTH_FIRST, node -> {
			depth[0] = Math.max(depth[0], node.getLevel());
			return true;
		});
		return depth[0];
	}

	/** The number of node files of the tree: the nodes holding points. */
	public long fileCount() {
		long[] count = new long[1];
		root.forEachNode(node -> {
			count[0]++;
			return true;
		});
		return count[0];
	}

	/** Drops the points read from the nodes' files. */
	public void dispose() {
		root.forEachNode(node -> {
			node.release();
			return true;
		});
	}

	/** The head values of the tree: its number of points. */
	public Header getHeader() {
		return new Header(root.getTotalCount());
	}

	/** The head values of a tree. */
	public static final class Header {
		private final long pointCount;

		Header(long pointCount) {
			this.pointCount = pointCount;
		}

		/** The number of points of the whole tree. */
		public long getPointCount() {
			return pointCount;
		}
	}

	/** The side of a node's cube at the level: the longest side of the tree's box halved once per level. */
	public double f(int level) {
		// Example: an edge length of 100 at level 3 gives 100 / 8 = 12.5.
		return bounds.edgeLength() / Math.pow(2, level);
	}
}
