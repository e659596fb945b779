package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.LongSupplier;

/**
 * A bundle of point-cloud data on disk: a folder holding its page file (the header {@link PageFile#read}
 * takes in, then the points), or that page file itself. {@link #load} reads the page file; a bundle being
 * written (CloudProcessor) gathers its points in passes, merges them and {@link #finish}es by writing its
 * page file.
 *
 * @param <T> the type of the page files the bundle holds
 */
public class LoadResult<T extends PageFile> {

	/** The type of the elements the bundle holds. */
	public final Class<T> elementType;

	private final Path directory;
	private final Path pageFilePath;
	private final Format format;
	private final LoadResult<? extends PageFile> source;
	/**
	 * Volatile because load and finish set it while other threads may read it without a lock.
	 */
	private volatile PageFile pageFile;

	/** The bounds of the bundle's points. */
	public BoundingBox bounds;

	/** The cell the bundle's points are described by (depth, point count, bytes per point). */
	public CellKey descriptor;

	private Graph attributes = new Graph();
	/**
	 * The point spacing, taken from the page file, from applyBounds or from the load's scale.
	 */
	private double resolution;
	/**
	 * After applyBounds, index i holds the cell of depth i.
	 */
	private final List<CellKey> levels = new ArrayList<>();
	/**
	 * Volatile so that a reader without a lock sees the latest share written.
	 */
	private volatile float progress;

	/** The passes counted so far (while the cells are walked), then the pass being written. */
	public short passIndex;

	/** The number of passes the points are written in. */
	public short passCount;

	/**
	 * The bundle at {@code location}: a folder, whose page file is the default point-cloud file in it,
	 * or the page file itself.
	 */
	public LoadResult(Class<T> elementType, Path location) {
		this.elementType = elementType;
		this.format = Format.FORMAT_POINT_CLOUD_DEFAULT;
		this.source = null;
		// No load settings here, so outputFile and prepare are only for bundles made by the load
		// constructor.
		this.config = null;
		// Only a regular file is taken as the page file. Anything else, including a path that does
		// not exist yet, is taken as the folder.
		if (Files.isRegularFile(location)) {
			this.pageFilePath = location;
			// A file with no parent path serves as its own folder.
			this.directory = location.getParent() != null ? location.getParent() : location;
		} else {
			this.directory = location;
			this.pageFilePath = location.resolve(format.getFileName());
		}
	}

	/**
	 * A bundle to be written in the folder {@code directory} in the given format, from the bundle
	 * {@code source} (null when it is written from cells of its own); {@code pageFile}: its page file when
	 * already read, null while it is to be read or written.
	 */
	public LoadResult(Class<T> elementType, PageFile pageFile, Format format, Path directory,
			LoadResult<? extends PageFile> source) {
		this.elementType = elementType;
		this.pageFile = pageFile;
		this.format = format;
		this.directory = directory;
		this.pageFilePath = directory.resolve(format.getFileName());
		this.source = source;
		this.config = null;
	}

	/** The folder of the bundle. */
	public Path getDirectory() {
		return directory;
	}

	/** Reads the bundle's page file: its cell, bounds and spacing become the bundle's. */
	public void load() throws IOException {
		PageFile read = PageFile.read(pageFilePath);
		descriptor = read.getDescriptor(false);
		bounds = read.getBoundingBox(true);
		resolution = read.getResolution();
		levels.clear();
		// After loading there is a single level: the file's own cell.
		levels.add(descriptor);
		// Set last, so a thread that reads the volatile field also sees the descriptor, bounds and
		// spacing filled in.
		pageFile = read;
	}

	/** The page file read by {@link #load} or written by {@link #finish}; null before. */
	public PageFile getPageFile() {
		return pageFile;
	}

	public Graph getAttributes() {
		return attributes;
	}

	public void setAttributes(Graph attributes) {
		this.attributes = attributes;
	}

	public BoundingBox getBounds() {
		return bounds;
	}

	public void setBounds(BoundingBox bounds) {
		this.bounds = bounds;
	}

	/** The share of the writing done (CloudProcessor gives it in percent). */
	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	/** Makes the bundle's folder and starts it afresh: no progress, its one level the cell it is described by. */
	public void initialize() {
		try {
			// createDirectories accepts a folder that already exists. A failure is rethrown
			// unchecked because this method declares no IOException.
			Files.createDirectories(directory);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		progress = 0;
		levels.clear();
		// Without a descriptor the levels stay empty until applyBounds or load fills them.
		if (descriptor != null) {
			levels.add(descriptor);
		}
	}

	/**
	 * Takes the bounds and the point spacing of the bundle and makes its levels: from the root down,
	 * halving the cells, until a cell is no larger than the spacing.
	 */
	public void applyBounds(BoundingBox bounds, double resolution, Strategy strategy) {
		this.bounds = bounds.copy();
		this.resolution = resolution;
		// With no descriptor yet, the levels record 0 bytes per point.
		int pointSize = descriptor != null ? descriptor.getPointSize() : 0;
		levels.clear();
		// Example: an edge of 8 with a spacing of 1 halves to 4, 2 and 1, giving depths 0 to 3, so
		// four levels.
		double cell = bounds.edgeLength();
		int depth = 0;
		levels.add(new CellKey(depth, 0, pointSize));
		// A spacing of 0 or less leaves only the root level.
		while (resolution > 0 && cell > resolution) {
			cell /= 2;
			levels.add(new CellKey(++depth, 0, pointSize));
		}
	}

	/** The level of cells at {@code depth} (the deepest level for a depth below it). */
	public CellKey getLevel(int depth) {
		// At least one level must exist, set by initialize with a descriptor, by load or by
		// applyBounds.
		return levels.get(Math.min(depth, levels.size() - 1));
	}

	/** Whether the bundle is written along the cells of the bundle it is made from (else along its own). */
	public boolean usesSourceHierarchy() {
		return source != null;
	}

	/** Starts the passes afresh: none counted, none written; pass files of an earlier run are removed. */
	public void reset() {
		// Deletes .pass0, .pass1 and so on up to the first missing index, so pass files after a
		// gap are left in place.
		for (int i = 0; Files.exists(passFile(i)); i++) {
			passFile(i).toFile().delete();
		}
		passIndex = 0;
		passCount = 0;
		progress = 0;
	}

	/** Whether any pass was counted. */
	public boolean hasPasses() {
		return passIndex > 0;
	}

	/** The file the points of pass {@code index} are written to. */
	Path passFile(int index) {
		// Pass 2, for example, is the page file's name followed by ".pass2", in the bundle's
		// folder.
		return directory.resolve(format.getFileName() + ".pass" + index);
	}

	private Path pointsFile() {
		return directory.resolve(format.getFileName() + ".points");
	}

	/** Puts the points of the passes, in their order, into one file, and removes the pass files. */
	public void mergePasses() throws IOException {
		// The default open options truncate any points file left from an earlier merge.
		try (OutputStream out = Files.newOutputStream(pointsFile())) {
			for (int i = 0; i < passCount; i++) {
				Path pass = passFile(i);
				// A missing pass file is skipped, and the other passes keep their order.
				if (Files.exists(pass)) {
					Files.copy(pass, out);
					// Each pass file is deleted only after its bytes have been copied.
					Files.delete(pass);
				}
			}
		}
	}

	/**
	 * Writes the bundle's page file: the header (the cell it is described by, now holding the merged
	 * points, the spacing and the bounds), then the merged points; the page file is then read.
	 */
	public void finish() {
		try {
			// For a packed bundle nothing is written here; the page file at its path is only read
			// back.
			if (mode != PACKED) {
				try (OutputStream out = new FileOutputStream(pageFilePath.toFile())) {
					write(out, null);
				}
				// The merged points now live in the page file, so the separate points file is
				// removed.
				Files.deleteIfExists(pointsFile());
			}
			pageFile = PageFile.read(pageFilePath);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Writes the bundle as a page file to {@code out}: its header, then the merged points, giving the
	 * share written (0 to 1) to {@code progress} when not null. A {@link #PACKED} bundle (a load's) writes
	 * its header, the number of its pages, their table ({@link #headerData}) and then their points through
	 * the {@link #payloadWriter}.
	 *
	 * @return the bytes written
	 */
	public long write(OutputStream out, Consumer<Float> progress) throws IOException {
		if (mode == PACKED) {
			DataOutputStream data = new DataOutputStream(out);
			PageFile.writeHeader(data, descriptor, resolution, bounds);
			// The order is: header, page count, page table, then the points from payloadWriter.
			data.writeInt(headerCount);
			headerData.writeTo(data);
			data.flush();
			// The count is the header and table bytes from the stream plus the bytes payloadWriter
			// reports for the points.
			long written = data.size() + payloadWriter.getAsLong();
			out.flush();
			if (progress != null) {
				// Packed writing reports progress only once, at the end.
				progress.accept(1f);
			}
			return written;
		}
		Path points = pointsFile();
		// Without a points file, only a header with 0 points is written.
		long size = Files.exists(points) ? Files.size(points) : 0;
		int pointSize = descriptor.getPointSize();
		// The point count is recomputed from the merged file, keeping the depth. For example, 1200
		// bytes at 12 bytes a point gives 100 points, and a point size of 0 gives 0 points.
		descriptor = new CellKey(descriptor.getDepth(), pointSize > 0 ? size / pointSize : 0, pointSize);
		DataOutputStream data = new DataOutputStream(out);
		PageFile.writeHeader(data, descriptor, resolution, bounds);
		long written = data.size();
		if (size > 0) {
			// The points are copied in 64 KiB chunks, reporting progress after each chunk.
			byte[] buffer = new byte[64 * 1024];
			try (InputStream in = Files.newInputStream(points, StandardOpenOption.READ)) {
				for (int n; (n = in.read(buffer)) > 0;) {
					data.write(buffer, 0, n);
					written += n;
					if (progress != null) {
						progress.accept((float) (written - PageFile.HEADER_SIZE) / size);
					}
				}
			}
		}
		data.flush();
		return written;
	}

	/* The bundle a point-cloud load (PointCloudLoader) writes: its settings, its times, and its points
	   written packed, a table of its pages before their points */

	/** Write mode of a load: the table of the pages, then their points, in the page file. */
	public static final int PACKED = 1;

	/** The settings of the load; null for a bundle read or converted. */
	public final LoadConfig config;
	/** The write mode: 0, or {@link #PACKED}. */
	public int mode;
	/** The number of pages in the table. */
	public int headerCount;
	/** The table of the pages: key, offset and length of each. */
	public ByteArrayOutputStream headerData;
	/** The bytes of the pages' points. */
	public long headerSize;
	/** Writes the points of the pages; the number of bytes written. */
	public LongSupplier payloadWriter;
	private long timestamp;

	/**
	 * The bundle a load with {@code config} writes in its output folder, in the format of its point
	 * layout; {@code pageFile}: its page file when already read, null while it is to be written.
	 */
	public LoadResult(Class<T> elementType, PageFile pageFile, LoadConfig config) {
		this.elementType = elementType;
		this.pageFile = pageFile;
		this.config = config;
		// The format follows the load's point layout, not the default point-cloud format.
		this.format = config.bufferInfo.format();
		this.directory = config.outputDir;
		this.pageFilePath = directory.resolve(format.getFileName());
		this.source = null;
	}

	/** When the load was asked for. */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/** Starts the load: its output folder made where missing, the bundle started afresh. */
	public void begin() {
		initialize();
	}

	/** The index file of the load: named for the element type, in the output folder. */
	public File outputFile() {
		// For example, prefix "run_" with element type PageFile gives run_pagefile.idx in the
		// output folder.
		return directory.resolve(config.prefix + elementType.getSimpleName().toLowerCase() + ".idx").toFile();
	}

	/**
	 * Gets the packed bundle ready to be written: the cell it is described by holds the pages' points,
	 * its spacing is the load's.
	 */
	public void prepare() {
		int pointSize = config.bufferInfo.pointSize();
		// A root cell holding the pages' points: 2400 bytes at 24 bytes a point gives 100 points.
		// Integer division drops any partial point.
		descriptor = new CellKey(0, headerSize / pointSize, pointSize);
		// The float scale is widened to double.
		resolution = config.scale;
	}

	/** Lets go of what the load held: its page table, its point writer and the points read. */
	public void release() {
		// The table and writer are dropped so they can be collected. A packed write must therefore
		// happen before release.
		headerData = null;
		payloadWriter = null;
		if (pageFile != null) {
			pageFile.release();
		}
	}
}
