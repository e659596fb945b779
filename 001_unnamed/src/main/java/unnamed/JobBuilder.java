package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.LongSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
	/**
	 * Callers set writeMode, entryCount and dataSize before prepare(); the head keeps the values
	 * they had then.
	 */
	long dataSize;

	public JobBuilder(Class<T> type, Path path) {
		this.type = type;
		this.path = path;
	}

	/* Building an index: the settings of the build, its times, the bounds of its tree, and the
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
		// With no path, settings must be set, or this throws a NullPointerException. Prefix "p_"
		// and a type named NodeTree give "p_nodetree.idx".
		return settings.outputDir.resolve(settings.prefix + type.getSimpleName().toLowerCase() + ".idx").toFile();
	}

	/** Makes the head of the file: time stamp, write mode, number of entries, size of the table and of the data. */
	public void prepare() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			// Head layout: an 8-byte time stamp, 4-byte mode, 4-byte count and 4-byte table size,
			// then an 8-byte data size, 28 bytes in all.
			out.writeLong(timestamp);
			out.writeInt(writeMode);
			out.writeInt(entryCount);
			out.writeInt(header == null ? 0 : header.size());
			out.writeLong(dataSize);
		}
		// Once made, the head is fixed: later changes to the counts only reach it if prepare()
		// runs again.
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
		// A head made earlier is reused as it is, even when the fields changed since.
		if (head == null) {
			prepare();
		}
		long written = 0;
		out.write(head);
		written += head.length;
		progress.accept(written);
		// In any other mode the table is not written here; only its size goes into the head.
		if (writeMode == STREAM_MODE && header != null) {
			header.writeTo(out);
			written += header.size();
			progress.accept(written);
		}
		out.flush();
		// Only the byte count dataWriter returns is added, so it must report what it wrote.
		if (dataWriter != null) {
			written += dataWriter.getAsLong();
			out.flush();
		}
		// Progress gets a last report even with no dataWriter, so that value may repeat the one
		// before.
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
		// The description goes beside the index file, as "tree.idx.properties" for "tree.idx".
		try (OutputStream out = Files.newOutputStream(file.toPath().resolveSibling(file.getName() + ".properties"))) {
			description.store(out, null);
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
		}
	}

	/** Adds the per-point source field to a point layout: {@code precision} bytes, none when 0. */
	public static void addAttributes(PointLayout layout, int precision) {
		// A precision of 0 or below adds no field.
		if (precision > 0) {
			layout.addField(new LayoutField(AttributeKind2.SOURCE_ID, precision, ValueType2.UNSIGNED, Ordering.DEFAULT,
					AttributeKind2.SOURCE_ID.name()));
		}
	}

	/** Adds image entries to the build; their number is written in its description. */
	public void addEntries(java.util.List<EntryCloser> added) {
		entries.addAll(added);
	}

	/* Reading an index (MainWindow3, the tree reports): its head file (OctreeWriter's "name=value" lines) and
	   a node for each node file (Fetcher.getFile: the prefix, the node's name, ".bin"), whose records are read
	   with the build's codec */

	/** The tree read by {@link #build()}. */
	private T built;

	/** The values the head of the index read by {@link #build()} gives (HistogramReport). */
	public final IndexConfig config = new IndexConfig();

	/**
	 * Reads the index at the path (its folder, or its head file) into a tree of the builder's type: the
	 * bounds from the head, a node for each node file (with the nodes above it), its number of points
	 * from the size of the file. Null when no index lies there or its head cannot be read.
	 */
	public T build() {
		built = null;
		// Here path must not be null, unlike in getOutputFile().
		File folder = path.toFile().getAbsoluteFile();
		File headFile = null;
		if (folder.isFile()) {
			headFile = folder;
			folder = folder.getParentFile();
		} else {
			File[] heads = folder.listFiles((dir, name) -> name.endsWith(".idx"));
			if (heads != null && heads.length > 0) {
				// With several .idx files, the first by name is the head.
				Arrays.sort(heads);
				headFile = heads[0];
			}
		}
		if (headFile == null) {
			return null;
		}
		Properties head = new Properties();
		try (InputStream in = Files.newInputStream(headFile.toPath())) {
			// The head is read as a properties file of name=value lines.
			head.load(in);
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
			return null;
		}
		config.read(head);
		BoundingBox bounds = new BoundingBox();
		// A missing corner leaves the bounds without it. A corner with fewer than three numbers,
		// or with text that is no number, throws.
		includeCorner(bounds, head.getProperty("min"));
		includeCorner(bounds, head.getProperty("max"));

		// Without settings, any prefix matches. "tree_r012.bin" gives the node "r012".
		Pattern nodeFile = Pattern.compile((settings != null ? Pattern.quote(settings.prefix) : ".*?") + "(r[0-9]*)\\.bin");
		Map<String, FileNode> nodes = new HashMap<>();
		// The root is made before any file is read, so the tree has one even when no node file
		// matches.
		FileNode root = node(nodes, "r");
		File[] files = folder.listFiles(File::isFile);
		Arrays.sort(files);
		Codec codec = null;
		for (File file : files) {
			Matcher matcher = nodeFile.matcher(file.getName());
			if (!matcher.matches()) {
				continue;
			}
			// A codec is only picked once a node file matches.
			if (codec == null) {
				codec = settings != null ? settings.codec : new LegacyCodec();
			}
			FileNode node = node(nodes, matcher.group(1));
			node.file = file;
			node.codec = codec;
			// The point count is the file length over the record size, rounded down: 1000 bytes at
			// 12 bytes a record give 83.
			node.pointCount = file.length() / codec.getSize();
		}
		// The cast throws ClassCastException unless T is NodeTree or a supertype of it.
		built = type.cast(new NodeTree(root, null, bounds, null));
		return built;
	}

	/** The node of the name, made (with the nodes above it) when not yet there. */
	private static FileNode node(Map<String, FileNode> nodes, String name) {
		FileNode node = nodes.get(name);
		if (node == null) {
			node = new FileNode();
			node.name = name;
			// The level is the name's length minus one: "r" is 0 and "r04" is 2.
			node.level = name.length() - 1;
			nodes.put(name, node);
			if (node.level > 0) {
				// Missing parents are made recursively, so a file "r012" alone also makes "r01"
				// and "r0", without files.
				node(nodes, name.substring(0, name.length() - 1)).children.add(node);
			}
		}
		return node;
	}

	/** Takes the corner written as "x y z" into the bounds; nothing when missing. */
	private static void includeCorner(BoundingBox bounds, String corner) {
		if (corner == null) {
			return;
		}
		// The corner is three numbers split on whitespace.
		String[] xyz = corner.trim().split("\\s+");
		bounds.include(Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]));
	}

	/**
	 * Prints the tree read by {@link #build()}: a line for each node, indented by its level (plus
	 * {@code indent}), with its name and number of points.
	 *
	 * @return false when no tree was read
	 */
	public boolean printTo(PrintWriter out, int indent) {
		// False when build() was not run, found nothing, or T is not NodeTree.
		if (!(built instanceof NodeTree)) {
			return false;
		}
		((NodeTree) built).getRoot().traverse(ShadingMode.DEPTH_FIRST, node -> {
			// Two spaces a level: indent 1 on a level-2 node gives six spaces.
			out.println("  ".repeat(indent + node.getLevel()) + node.getName() + " " + node.getPointCount());
			return true;
		});
		out.flush();
		return true;
	}
}
