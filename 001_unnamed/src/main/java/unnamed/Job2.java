package unnamed;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import geometry.RotationMatrix;

/**
 * The document loader job: it reads a document file into a tree of nodes (through the model-file reader,
 * {@link ResourceLoader}, as {@link FileLoader} does), each node turned by the transform given, and sorts
 * the entries that others depend on by their offset (see {@link OffsetComparator}).
 */
public class Job2 {

	/** The shared marker array its readers check; null while none is set. */
	private static String[] flags;

	public static String[] flags() {
		// Returns the array itself, not a copy, so a change made through it is seen by every
		// reader.
		return flags;
	}

	// The loader itself.

	private final Application2 loader;
	private final Document3 context;
	private final ProgressReporter reporter;
	private RotationMatrix transform;
	private Document2 result;

	/**
	 * A job that reads for the program {@code loader} into the document {@code context}, reporting to
	 * {@code reporter}. (The three switches the caller gives are read by no line of the first commit.)
	 */
	public Job2(Application2 loader, Document3 context, boolean first, boolean second, boolean third,
			ProgressReporter reporter) {
		this.loader = loader;
		this.context = context;
		this.reporter = reporter;
	}

	/** The rotation each node read is turned by; none: the nodes stay as read. */
	public void setTransform(RotationMatrix transform) {
		this.transform = transform;
	}

	/** Reads the document file at the path; a file that cannot be read throws. */
	public void load(String path) throws Exception {
		Path file = Path.of(path);
		// The stream is closed when parsing ends, even when it throws.
		try (InputStream in = Files.newInputStream(file)) {
			// The reader is given the file name alone, without its folder.
			ResourceLoader reader = new ResourceLoader(loader, context, file.getFileName().toString(),
					DefaultLog.INSTANCE);
			LayoutOptions options = new LayoutOptions();
			// A fresh style with an empty document for every load, so loads share no layout state.
			options.style = new AssetDescriptor();
			options.style.setDocument(new Document2());
			reader.setOptions(options);
			// Set before parsing, since nodes are turned as they are read.
			reader.rotation = transform;
			result = reader.parseBinary(new BinaryReader(in));
		}
		// A parse that returns nothing counts as a failure, with the path as the message.
		if (result == null) {
			throw new java.io.IOException(path);
		}
		// The path is logged only after a successful read.
		if (reporter != null) {
			reporter.logMessage(path);
		}
	}

	/** The document read, as the branch of its root; null before a file was read. */
	public load.Node3 getResult() {
		// Each call makes a new wrapper around the same document.
		return result == null ? null : new load.Node3(result);
	}
}
