package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.File;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Locale;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.resource.ParseMode;
import app.resource.ParseResult;

/**
 * What a task gathers while it runs: the lines of its report (a label and a value each, in
 * the order given) and the errors met, for the file it works on.
 */
public class Context {
	/**
	 * This is null after the no-argument constructor. Every method that calls path.toPath() or
	 * path.getAbsoluteFile() then throws NullPointerException.
	 */
	private final File path;
	/**
	 * Report lines stay in the order added. getEntries hands out this live list.
	 */
	private final List<Map.Entry<String, String>> entries = new ArrayList<>();
	private final List<Exception> errors = new ArrayList<>();

	public Context() {
		this(null);
	}

	public Context(File path) {
		this.path = path;
	}

	/** Adds a report line. */
	public void add(String label, String value) {
		entries.add(new AbstractMap.SimpleImmutableEntry<>(label, value));
	}

	public void append(String label, String value) {
		add(label, value);
	}

	public List<Map.Entry<String, String>> getEntries() {
		return entries;
	}

	/** Forgets the report lines and the errors. */
	public void clear() {
		entries.clear();
		errors.clear();
	}

	public void recordError(Exception error) {
		errors.add(error);
	}

	public boolean hasErrors() {
		return !errors.isEmpty();
	}

	/** The error met last, or null when there was none. */
	public Exception getLastError() {
		return errors.isEmpty() ? null : errors.get(errors.size() - 1);
	}

	private final Map<EntryFlags, ParseResult> layers = new EnumMap<>(EntryFlags.class);

	/**
	 * The file of a layer of the entry: the image is the entry's own file; the other layers lie
	 * beside it, named after it with the layer's name added.
	 */
	public Path getPath(EntryFlags layer) {
		// Layer files sit beside the entry's file. For "scan.png", MASK gives "scan_mask.png".
		Path file = path.toPath();
		if (layer == EntryFlags.IMAGE)
			return file;
		String name = file.getFileName().toString();
		// Only dot > 0 counts as an extension. A name like ".scan" keeps the whole name as its
		// base, with no extension.
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		// Locale.ROOT keeps the lower-casing of the layer name from depending on the user's
		// locale.
		return file.resolveSibling(base + "_" + layer.name().toLowerCase(Locale.ROOT) + ext);
	}

	/** The layer as it was read, or read again when the mode is {@link ParseMode#RELOAD}. */
	public synchronized ParseResult parse(EntryFlags layer, ParseMode mode) {
		// Synchronized, so callers asking for the same layer share one cached ParseResult. RELOAD
		// replaces the cached result for all later callers too.
		ParseResult result = layers.get(layer);
		if (result == null || mode == ParseMode.RELOAD) {
			result = new ParseResult(getPath(layer));
			layers.put(layer, result);
		}
		return result;
	}

	/** The layer's image file, read when first asked for. */
	public ParseResult getImageInfo(EntryFlags layer) {
		return parse(layer, ParseMode.NONE);
	}

	/** @return the layer's image, null where it cannot be read */
	public BufferedImage loadImage(EntryFlags layer) {
		return getImageInfo(layer).getImage();
	}

	/**
	 * Makes an overlay layer of the image: the {@link EntryFlags#MASK} is white where the image
	 * holds content and black where it is empty (black); the {@link EntryFlags#PREVIEW} is the image
	 * with its empty part tinted red. Other layers are the image itself.
	 */
	public BufferedImage createOverlay(EntryFlags layer, BufferedImage image) {
		int w = image.getWidth(), h = image.getHeight();
		if (layer == EntryFlags.MASK) {
			BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					mask.setRGB(x, y, (image.getRGB(x, y) & 0xFFFFFF) == 0 ? 0xFF000000 : 0xFFFFFFFF);
			return mask;
		}
		if (layer == EntryFlags.PREVIEW) {
			BufferedImage preview = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = preview.createGraphics();
			// The whole image is copied first. Only the empty pixels are then overwritten with the
			// tint.
			g.drawImage(image, 0, 0, null);
			g.dispose();
			int tint = new Color(160, 0, 0).getRGB();
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					if ((image.getRGB(x, y) & 0xFFFFFF) == 0)
						preview.setRGB(x, y, tint);
			return preview;
		}
		return image;
	}

	/** Reads the image of a layer of the entry whose file this context works on. */
	public ImageSource open(EntryFlags flag) throws IOException {
		return new ImageSource(ImageUtil.readImage(new EntryCloser(path.toPath()).getLayerPath(flag)));
	}

	/**
	 * Finds the file of a format of the entry whose file this context works on: the entry's own
	 * file for the image, else the file of the same name with the format as extension beside it.
	 */
	public parsing.ImageResource parse(FileFormat format, parsing.LoadMode mode) {
		java.nio.file.Path file = path.toPath();
		if (format != FileFormat.IMAGE) {
			String base = new EntryCloser(file).getBaseName();
			file = file.resolveSibling(base + "." + format.name().toLowerCase());
		}
		return new parsing.ImageResource(file, mode);
	}

	/** The folder of the file this context works on. */
	public java.nio.file.Path getDirectory() {
		return path.getAbsoluteFile().getParentFile().toPath();
	}

	/** Where the file of a layer of the entry belongs. */
	public java.nio.file.Path getFlagPath(EntryFlags flag) {
		return new EntryCloser(path.toPath()).getLayerPath(flag);
	}

	/**
	 * Where an image of a kind and size of the entry belongs: {@code <name>_<kind>[_<size>].png} in
	 * the folder given, or beside the entry's file when none is given.
	 */
	public java.nio.file.Path getImagePath(java.nio.file.Path folder, ImageType type, ImageSize size) {
		String name = new EntryCloser(path.toPath()).getBaseName() + "_" + type.name().toLowerCase()
				+ (size == ImageSize.ORIG ? "" : "_" + size.name().toLowerCase());
		return (folder != null ? folder : getDirectory()).resolve(ImageFormat.PNG.fileName(name, false));
	}

	/** The file of a format of the entry whose file this context works on (see {@link #parse(FileFormat, parsing.LoadMode)}). */
	public java.nio.file.Path getFile(FileFormat format) {
		return parse(format, parsing.LoadMode.NONE).getPath();
	}

	/* The rule tree the parser builds from the file: its default root, the node that
	 * statements are added under now, and the blocks the parser is in. */

	private final TypedEvent defaultRoot = new TypedEvent(null, null);

	private Event2 root = defaultRoot;

	private final java.util.Deque<Frame> frames = new java.util.ArrayDeque<>();

	/** The rule file, null for rules read from a text. */
	public File getFile() {
		return path;
	}

	/** The node statements are added under now. */
	public Event2 getRoot() {
		return root;
	}

	/** Statements are added under the node from now on (a condition's block; back to its parent at its end). */
	public boolean addRoot(Event2 event) {
		// A null node is refused and the current root is kept, so root is never null.
		if (event == null) {
			return false;
		}
		root = event;
		return true;
	}

	/** The root of the whole file. */
	public TypedEvent getDefaultRoot() {
		return defaultRoot;
	}

	public boolean hasRoot() {
		// Always true: root starts at the default root and addRoot refuses null.
		return root != null;
	}

	/** The blocks the parser is in, the innermost first. */
	public java.util.Deque<Frame> getFrames() {
		return frames;
	}

	/** Starts a parse: statements go under the default root, no block is open, no error recorded. */
	public void resetContext() {
		root = defaultRoot;
		frames.clear();
		// Report lines and cached layers are kept; only the parse state and errors are reset.
		errors.clear();
	}

	/** The parse ended well: no error, every block closed, back at the default root. */
	public boolean isReady() {
		return !hasErrors() && frames.isEmpty() && root == defaultRoot;
	}

	/** The image's layer where it can be read (read now where {@code load}, else only if read before); null otherwise. */
	public synchronized ParseResult fetchResult(boolean load) {
		// Without load, only the cache is consulted and no file is read.
		ParseResult result = load ? parse(EntryFlags.IMAGE, ParseMode.NONE) : layers.get(EntryFlags.IMAGE);
		if (result == null || !result.isValid())
			return null;
		// When loading, the image itself must also be readable. Without load, a valid cached
		// result is returned even if its image was never read.
		return !load || result.getImage() != null ? result : null;
	}

	/** The flags the entry is shown with: as asked, where its image can be read; none (null) where it cannot. */
	public EntryFlags applyTransform(EntryFlags flags) {
		return fetchResult(true) != null ? flags : null;
	}

	/** The text of the program's status line. */
	private static volatile String status = "";

	/** Sets the status line's text (empty clears it); a text is logged. */
	public static void setStatus(String text) {
		// Null is stored as "", so status is never null.
		status = text != null ? text : "";
		if (!status.isEmpty()) {
			Log.log.info(status);
		}
	}

	/** Reports a line (title and text); an error one is also kept as an error met. */
	public void report(String title, String text, boolean error) {
		add(title, text);
		// An error line goes into the report as well, and is kept as an error with the message
		// "title: text".
		if (error) recordError(new IllegalStateException(title + ": " + text));
	}

	/**
	 * The file of a tile of an image in the folder: the image's id, the session tag
	 * and date, then the layer's tile name at the column and row ({@code <layer>_<column>_<row>}), as a JPEG.
	 */
	public static java.nio.file.Path resolveTile(int row, int column, java.nio.file.Path folder, String sessionTag,
			String dateString, String id, EntryFlags kind) {
		// The row and column are passed to tileAt as column first, then row.
		return folder.resolve(id + sessionTag + dateString + "_" + kind.tileAt(column, row) + ImageFormat.JPG.getExtension());
	}

	/**
	 * The file of a tile of the entry (see {@link EntryFlags#index}): beside the
	 * entry's file, named after it with the tile's name added, as the layers are.
	 */
	public app.resource.ResourcePath getRef(String tile) {
		java.nio.file.Path file = path.toPath();
		String name = file.getFileName().toString();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		// Named like getPath's layer files, but the tile name is used as given, without
		// lower-casing.
		return new app.resource.ResourcePath(file.resolveSibling(base + "_" + tile + ext));
	}

	/** The layer settings of the entry. */
	public LayerSettings getSettings() {
		// A new object each call. It holds no state and checks the file system on every query.
		return new LayerSettings();
	}

	/** Which layer the entry's tiles are shown from. */
	public class LayerSettings {
		/** @return whether the entry has its alternate layer (its tiles are then shown from it) */
		public boolean isEnabled() {
			// Checked anew on every call, so a layer file created or deleted later is noticed.
			return java.nio.file.Files.exists(getPath(EntryFlags.ALTERNATE));
		}
	}
}
