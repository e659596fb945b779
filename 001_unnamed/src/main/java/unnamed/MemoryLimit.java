package unnamed;

import geometry.Point2;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import resource.Modes;

/**
 * The settings of an index build: where the sources come from and where the index goes, the
 * tree (depth, points a leaf takes, resolution, layout), the record form of the points, the
 * filters, the threads, and the share of memory the cache may take.
 */
public class MemoryLimit {
	/** Where the sources come from. */
	public IndexType indexType = IndexType.LOCATORS;
	/** The sources chosen one by one (E57 scans, several sources). */
	public List<Entry> sources;
	public Path inputDir;
	public Path outputDir;
	/** Put before the names of the files written. */
	public String prefix = "";
	/** The record form of the points in the cache and the index. */
	public Codec codec = new LegacyCodec();
	/** How the nodes of the tree are laid out. */
	public OutputFormat layout = OutputFormat.FLAT;
	public Modes mode = Modes.DEFAULT;
	/** The bounds of an earlier build, used again where valid. */
	public BoundingBox savedBounds;
	public Point2 origin;
	/**
	 * The default of 200 is the same as writeThreshold's default.
	 */
	public int leafCapacity = 200;
	public float resolution = 0.003f;
	public float tolerance = 0.001f;
	public double spacing;
	/** The depth of the leaves of the tree. */
	public int depth = 4;
	public int stride = 2;
	/** Every step-th point is read when the bounds are measured. */
	public int step = 1;
	public boolean compact = true;
	public boolean subsample = true;
	/** Nodes with more points than this are written to files of their own. */
	public long writeThreshold = 200;
	/**
	 * Long.MAX_VALUE by default, so no file size ever reaches the limit.
	 */
	public long maxFileSize = Long.MAX_VALUE;
	/**
	 * All processors but two, and never fewer than one: 8 processors give 6 threads, and 2
	 * processors give 1.
	 */
	public int maxThreads = Math.max(1, Runtime.getRuntime().availableProcessors() - 2);
	/** The class the points the octree filter keeps are given. */
	public Classification filterMode;
	/** The points kept (all where none is set). */
	public Predicate<Candidate> filter;
	/** The sources kept. */
	public Predicate<Entry> jobFilter;
	/** Where the build reports its steps. */
	public Consumer<String> statusListener;
	/**
	 * Taken when the settings object is made, not when the build runs.
	 */
	public Date createdAt = new Date();
	/** The share of the memory, in percent, the cache may take. */
	private int limit = 50;

	public void setLimit(int percent) {
		// Clamped to 1..100, so 0 becomes 1 and 150 becomes 100. The cache always gets some share
		// and never more than all.
		this.limit = Math.max(1, Math.min(100, percent));
	}

	/* The run settings the scan window sets (MainFrame5) */

	/** The scan archives of the input folder, opened. */
	public List<ArchiveFile> archives;
	/** The smallest and largest point distance kept, in metres. */
	public float minRate;
	public float maxRate;
	/** The version of the point file format written. */
	public int formatVersion;
	/** The number of bytes the cache may hold. */
	public long cacheSize;
	/** The largest source number the points carry. */
	public short passLimit;
	public boolean autoScale;
	public boolean autoRescale;
	/** The box the points kept lie in (all points where none is set). */
	public BoundingBox bounds;
	/** The fields of a point record in the output. */
	private PointLayout pointLayout;
	private int blockSize;
	/** The subfolder the output goes in ("" for none) and how many blocks it takes. */
	private String subdirectory = "";
	private int subdirectoryBlocks;

	/** New settings with the defaults. */
	public static MemoryLimit create() {
		// Has the same defaults as the field initializers above.
		return new MemoryLimit();
	}

	public void setPointLayout(PointLayout layout) {
		this.pointLayout = layout;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	/** Puts the output in a subfolder of that name (none when blank), of at most {@code blocks} blocks. */
	public void setSubdirectory(String name, int blocks) {
		// A null name is stored as "", and spaces around a name are trimmed.
		this.subdirectory = name == null ? "" : name.trim();
		this.subdirectoryBlocks = blocks;
	}
}
