package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.LongSupplier;

/**
 * Builds (reads or writes) an index file of tree type {@code T}: the tree type, the file, and
 * how its entries are written (in one stream or entry by entry).
 * (Its build of a tree read from a file works on the node trees, not in the build yet.)
 */
public class JobBuilder<T> {

	/** Write mode: header and data in one stream. */
	public static final int STREAM_MODE = 1;

	private final Class<T> type;
	private final Path path;
	int writeMode;
	int entryCount;
	long dataSize;

	public JobBuilder(Class<T> type, Path path) {
		this.type = type;
		this.path = path;
	}

	/* Building an index (Part 10): the settings of the build, its times, the bounds of its tree, and the
	   writing of its file: a head, the table of its entries and their data */

	/** The settings of the build. */
	public MemoryLimit settings;
	/** The bounds of the tree built. */
	public BoundingBox outputBounds;
	/** The table of the entries (source id, offset, size each). */
	public ByteArrayOutputStream header;
	/** Writes the data of the entries; the number of bytes written. */
	public LongSupplier dataWriter;
	private long timestamp;
	private long startTime;
	private long finishTime;
	private byte[] head;
	/** The image entries the build takes (the scan window's entries). */
	private final java.util.List<EntryCloser> entries = new java.util.ArrayList<>();

	/** A build of an index with the given settings, written to {@code path} (or into the output folder). */
	public JobBuilder(Class<T> type, Path path, MemoryLimit settings) {
		this(type, path);
		this.settings = settings;
	}

	/** When the build was asked for. */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/** Starts the build: its time, and the folder of its index file, made where missing. */
	public void start() {
		startTime = System.currentTimeMillis();
		File folder = getOutputFile().getAbsoluteFile().getParentFile();
		if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
			Log.log.error("cannot make " + folder);
		}
	}

	public void finish() {
		finishTime = System.currentTimeMillis();
	}

	/** The index file: the given path, else a file named for the tree type in the output folder. */
	public File getOutputFile() {
		if (path != null) {
			return path.toFile();
		}
		return settings.outputDir.resolve(settings.prefix + type.getSimpleName().toLowerCase() + ".idx").toFile();
	}

	/** Makes the head of the file: time stamp, write mode, number of entries, size of the table and of the data. */
	public void prepare() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			out.writeLong(timestamp);
			out.writeInt(writeMode);
			out.writeInt(entryCount);
			out.writeInt(header == null ? 0 : header.size());
			out.writeLong(dataSize);
		}
		head = bytes.toByteArray();
	}

	/**
	 * Writes the prepared head, the table of the entries (in one stream with the data in the stream
	 * mode) and the data.
	 *
	 * @param progress told the number of bytes written after each part
	 * @return the number of bytes written
	 */
	public long write(DataOutputStream out, Consumer<Long> progress) throws IOException {
		if (head == null) {
			prepare();
		}
		long written = 0;
		out.write(head);
		written += head.length;
		progress.accept(written);
		if (writeMode == STREAM_MODE && header != null) {
			header.writeTo(out);
			written += header.size();
			progress.accept(written);
		}
		out.flush();
		if (dataWriter != null) {
			written += dataWriter.getAsLong();
			out.flush();
		}
		progress.accept(written);
		return written;
	}

	/** Writes a description of the build beside the index file (a failure is logged). */
	public void save() {
		Properties description = new Properties();
		description.setProperty("type", type.getSimpleName());
		description.setProperty("timestamp", Long.toString(timestamp));
		description.setProperty("start", Long.toString(startTime));
		description.setProperty("finish", Long.toString(finishTime));
		description.setProperty("entries", Integer.toString(entryCount));
		description.setProperty("dataSize", Long.toString(dataSize));
		if (!entries.isEmpty()) {
			description.setProperty("images", Integer.toString(entries.size()));
		}
		if (outputBounds != null) {
			description.setProperty("bounds", outputBounds.toString());
		}
		File file = getOutputFile();
		try (OutputStream out = Files.newOutputStream(file.toPath().resolveSibling(file.getName() + ".properties"))) {
			description.store(out, null);
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
		}
	}

	/** Adds the per-point source field to a point layout: {@code precision} bytes, none when 0. */
	public static void addAttributes(PointLayout layout, int precision) {
		if (precision > 0) {
			layout.addField(new LayoutField(AttributeKind2.SOURCE_ID, precision, ValueType2.UNSIGNED, Ordering.DEFAULT,
					AttributeKind2.SOURCE_ID.name()));
		}
	}

	/** Adds image entries to the build; their number is written in its description. */
	public void addEntries(java.util.List<EntryCloser> added) {
		entries.addAll(added);
	}
}
