package unnamed;

import java.io.IOException;
import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a task gathers while it runs: the lines of its report (a label and a value each, in
 * the order given) and the errors met, for the file it works on.
 */
public class Context {
	private final File path;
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
}
