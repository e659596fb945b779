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
			load(null);
		}
	}

	/** Reads the index's node tree (0 given to {@code progress} before, 1 once it is read). */
	@Override
	public void load(Consumer<Float> progress) {
		if (progress != null) {
			progress.accept(0f);
		}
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
}
