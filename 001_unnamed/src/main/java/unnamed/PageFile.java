package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * The page file of an imported cloud: the file its point pages are kept in. It starts with a
 * header that {@link #read} takes in: the bytes {@code PAGE}, the root cell of the pages (depth,
 * point count, bytes per point, as ints and a long), the point spacing and the bounds (minimum
 * and maximum corner), all big-endian as a {@link java.io.DataOutputStream} writes them.
 */
public class PageFile implements Source, Exportable {

	private static final byte[] MAGIC = {'P', 'A', 'G', 'E'};
	/**
	 * 76 bytes: magic 4, depth 4, point count 8, bytes per point 4, spacing 8 and six corner
	 * doubles 48.
	 */
	static final int HEADER_SIZE = MAGIC.length + 4 + 8 + 4 + 8 + 6 * 8;

	private final Path path;
	private final CellKey cellKey;
	private final double resolution;
	private final BoundingBox bounds;

	protected PageFile(Path path, CellKey cellKey, double resolution, BoundingBox bounds) {
		this.path = path;
		this.cellKey = cellKey;
		this.resolution = resolution;
		this.bounds = bounds;
	}

	/** Whether the path is a regular file that starts with a page file header. */
	public static boolean isValid(Path path) {
		if (path == null || !Files.isRegularFile(path)) {
			return false;
		}
		try (InputStream in = Files.newInputStream(path)) {
			// readNBytes stops at end of file, so a file shorter than the header gives fewer bytes
			// and is rejected here rather than read past.
			byte[] head = in.readNBytes(HEADER_SIZE);
			return head.length == HEADER_SIZE && Arrays.equals(Arrays.copyOf(head, MAGIC.length), MAGIC);
		} catch (IOException e) {
			return false;
		}
	}

	/** Reads the header of a page file. */
	public static PageFile read(Path path) throws IOException {
		// Checked first so a short or foreign file fails with its path as the message, not with an
		// end-of-file error midway through the fields.
		if (!isValid(path)) {
			throw new IOException(path.toString());
		}
		try (DataInputStream in = new DataInputStream(Files.newInputStream(path))) {
			in.skipNBytes(MAGIC.length);
			int depth = in.readInt();
			long pointCount = in.readLong();
			int pointSize = in.readInt();
			double resolution = in.readDouble();
			BoundingBox bounds = new BoundingBox();
			// Corners are read in the order writeHeader writes them: minimum first, then maximum.
			bounds.include(in.readDouble(), in.readDouble(), in.readDouble());
			bounds.include(in.readDouble(), in.readDouble(), in.readDouble());
			return new PageFile(path, new CellKey(depth, pointCount, pointSize), resolution, bounds);
		}
	}

	@Override
	public String getPath() {
		return path.toString();
	}

	@Override
	public String getName() {
		return path.getFileName().toString();
	}

	/** The root cell of the pages. */
	public CellKey getCellKey() {
		return cellKey;
	}

	/** The spacing of the points. */
	public double getResolution() {
		return resolution;
	}

	/** The bounds of the points; {@code copy} gives a copy the caller may change. */
	public BoundingBox getBoundingBox(boolean copy) {
		// Without a copy the caller holds the instance kept here, and its changes show through
		// this file.
		return copy ? bounds.copy() : bounds;
	}

	/** Drops the points loaded from the pages. */
	public void unload() {
		cellKey.clear();
	}

	/** Lets go of the file when its cloud is closed: its points are dropped. */
	public void release() {
		// read closes its own stream, so no file is held open; releasing only drops the loaded
		// points.
		unload();
	}

	// The 002 point-cloud converter's calls.

	/** The root cell the pages are described by; {@code copy} gives a copy the caller may change. */
	public CellKey getDescriptor(boolean copy) {
		// Without a copy the caller gets the same cell that unload clears.
		return copy ? Descriptors.copyOf(cellKey) : cellKey;
	}

	/** Writes the header {@link #read} takes in; the points of the cell follow it. */
	public static void writeHeader(java.io.DataOutputStream out, CellKey cell, double resolution, BoundingBox bounds)
			throws IOException {
		// The field order must match read exactly; moving one field shifts every field after it.
		out.write(MAGIC);
		out.writeInt(cell.getDepth());
		out.writeLong(cell.getPointCount());
		out.writeInt(cell.getPointSize());
		out.writeDouble(resolution);
		out.writeDouble(bounds.getMin().x);
		out.writeDouble(bounds.getMin().y);
		out.writeDouble(bounds.getMin().z);
		out.writeDouble(bounds.getMax().x);
		out.writeDouble(bounds.getMax().y);
		out.writeDouble(bounds.getMax().z);
	}
}
