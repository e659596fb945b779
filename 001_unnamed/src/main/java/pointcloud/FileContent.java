package pointcloud;

import java.nio.file.Path;
import java.util.function.Consumer;

import unnamed.Bits;
import unnamed.Document3;
import unnamed.JobBuilder;
import unnamed.NodeTree;

/**
 * The content of a project file kept as a point index on disk (ProjectFile2): the index is read into
 * its node tree when the content is loaded; the points of the nodes are read from their files as they
 * are needed. (Not the build's unnamed.FileContent, the list of an index's file names.)
 */
public class FileContent implements Bits {
	private final Document3 owner;
	private final Path file;
	private final String name;
	private final String kind;
	private final JobBuilder<NodeTree> sceneList;
	/**
	 * volatile, since load and release may run on other threads than the readers of getScene.
	 */
	private volatile NodeTree scene;

	/**
	 * The content of the index at {@code file} for the project file {@code name} of {@code owner};
	 * {@code loadNow}: it is read at once, else when {@link #load} is called.
	 */
	public FileContent(Document3 owner, Path file, String name, String kind, boolean loadNow) {
		this.owner = owner;
		this.file = file;
		this.name = name;
		this.kind = kind;
		this.sceneList = new JobBuilder<>(NodeTree.class, file);
		if (loadNow) {
			// Read in the constructor with no progress reported.
			load(null);
		}
	}

	/** Reads the index's node tree (0 given to {@code progress} before, 1 once it is read). */
	@Override
	public void load(Consumer<Float> progress) {
		if (progress != null) {
			progress.accept(0f);
		}
		// Assigned only once built, so isReady turns true only with a whole tree.
		scene = sceneList.build();
		if (progress != null) {
			progress.accept(1f);
		}
	}

	@Override
	public boolean isReady() {
		return scene != null;
	}

	@Override
	public NodeTree getScene() {
		return scene;
	}

	/** Drops the points read from the nodes' files and the tree itself. */
	@Override
	public void release() {
		// Taken and cleared first, so readers stop getting the tree before its nodes let go of
		// their points.
		NodeTree tree = scene;
		scene = null;
		if (tree != null) {
			tree.getRoot().forEachNode(node -> {
				node.release();
				return true;
			});
		}
	}

	/** The builder that reads the index (its head values in {@code config} once read). */
	public JobBuilder<NodeTree> getSceneList() {
		return sceneList;
	}

	// The points of the content inside regions.

	/**
	 * Gathers into {@code found} (at most {@code limit} in all) the points of the tree's nodes from level
	 * {@code firstLevel} (counted from the root) through {@code levels} levels that lie in the box of one of the
	 * {@code regions}' nodes and in none of the {@code excluded} ones (none when null): each node's points go through
	 * a collector the {@code collector} makes, every {@code step}-th point (every one for 0 or 1), read from the
	 * files first with {@code load}. {@code context}, {@code tag} and {@code offset} are not read (the one caller
	 * gives none).
	 */
	public void a(java.util.List<clipping.FilterEntry> regions, java.util.List<clipping.FilterEntry> excluded,
			java.util.List<unnamed.Candidate> found, int limit, boolean load, int firstLevel, Object context, int step,
			java.util.function.Supplier<unnamed.Collector> collector, Object tag, int offset, int levels) {
		// Read once, so a release during the walk does not change the tree halfway.
		NodeTree tree = scene;
		if (tree == null) {
			return;
		}
		java.util.List<unnamed.BoundingBox> inside = boxes(regions);
		java.util.List<unnamed.BoundingBox> outside = boxes(excluded);
		// Levels count from the root. With the root at level 2, firstLevel 1 and levels 2 give
		// nodes at levels 3 and 4.
		int rootLevel = tree.getRoot().getLevel();
		int lastLevel = firstLevel + levels - 1;
		tree.getRoot().traverse(unnamed.ShadingMode.DEPTH_FIRST, node -> {
			int level = node.getLevel() - rootLevel;
			if (level >= firstLevel && level <= lastLevel) {
				unnamed.Collector points = collector.get();
				// A step of 0 or below reads every point.
				node.candidates(Math.max(1, step), load)
						.filter(point -> within(inside, point) && !within(outside, point))
						.forEach(points::add);
				for (unnamed.Candidate point : points.getPoints()) {
					// The limit can cut a node's points off partway, in the order the collector
					// gives them.
					if (found.size() >= limit) {
						break;
					}
					found.add(point);
				}
			}
			// Gives false once the last level is reached or found is full, so the walk does not go
			// deeper for nothing.
			return level < lastLevel && found.size() < limit;
		});
	}

	/** The boxes of the entries' nodes (entries on no node, or on a node without points, have none). */
	private static java.util.List<unnamed.BoundingBox> boxes(java.util.List<clipping.FilterEntry> entries) {
		java.util.List<unnamed.BoundingBox> boxes = new java.util.ArrayList<>();
		if (entries != null) {
			for (clipping.FilterEntry entry : entries) {
				if (entry.getSource() instanceof unnamed.Node4 node && node.getBoundary() != null) {
					boxes.add(node.getBoundary());
				}
			}
		}
		return boxes;
	}

	private static boolean within(java.util.List<unnamed.BoundingBox> boxes, unnamed.Candidate point) {
		for (unnamed.BoundingBox box : boxes) {
			// A distance of 0 means inside or on the box, so points on a face count.
			if (box.distanceTo(point.getX(), point.getY(), point.getZ()) == 0) {
				return true;
			}
		}
		return false;
	}
}
