package unnamed;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import cloud.Group2;

/**
 * The settings of a point-cloud load (PointCloudLoader; 001's twin is MemoryLimit): the sources, where the
 * load writes, the point layout, the tree and its cells, and the threads.
 */
public class LoadConfig {

	/** How the sources are found. */
	public IndexType indexType = IndexType.LOCATORS;
	/** The sources given one by one (E57, MULTI_SOURCE). */
	public List<Group2> inputs;
	/** The folder the sources are found in. */
	public Path sourcePath;
	/** The folder the loaded index is written to. */
	public Path outputDir;
	/** Put before the names of the files written. */
	public String prefix = "";
	/** The layout of a point in the buffers. */
	public BufferInfo bufferInfo = new BufferInfo(BufferInfo.DEFAULT_POINT_SIZE, Format.FORMAT_POINT_CLOUD_DEFAULT);
	public resource.Modes resampling = resource.Modes.DEFAULT;
	/** Bounds given for the load; where not valid, the bounds of the sources are taken. */
	public BoundingBox extent;
	public Config2.Point2 offset;
	public double margin;
	/** The spacing of the points. */
	public float scale = 0.003f;
	public float tolerance = 0.001f;
	/** The points a cell of the tree's head takes. */
	public int pageSize = 200;
	/** The depth of the leaves below the root. */
	public int maxDepth = 4;
	public int minDepth = 2;
	/** Every how many points of a source one is read. */
	public int step = 1;
	public boolean useFilters = true;
	public boolean optimize = true;
	/** A leaf holding more bytes than this is written to its own file. */
	public long maxCellSize = 200;
	/** The largest file the points may be written to. */
	public long sizeLimit = Long.MAX_VALUE;
	/**
	 * This leaves two processors free but keeps at least one thread: 8 processors give 6, and 2
	 * give max(1, 0) = 1.
	 */
	public int maxThreads = Math.max(1, Runtime.getRuntime().availableProcessors() - 2);
	public Classification filterMode;
	/** The sources the load keeps. */
	public Predicate<Group2> acceptor;
	/** Where the load reports its steps. */
	public Consumer<String> listener;
	public Date date = new Date();
	/** The share of the memory, in percent, the cache may take. */
	private int depth = 50;

	public void setDepth(int percent) {
		// The value is clamped to 1 through 100: 0 becomes 1 and 150 becomes 100.
		this.depth = Math.max(1, Math.min(100, percent));
	}
}
