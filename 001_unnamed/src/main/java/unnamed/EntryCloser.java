package unnamed;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.Set;

/**
 * An entry of the project kept in a file: a scan, a patch or an image set, known by its path.
 */
public class EntryCloser {
	private final Path path;

	public EntryCloser(Path path) {
		this.path = path;
	}

	public Path getPath() {
		return path;
	}

	/** The folder the entry lies in. */
	public Path getDirectory() {
		return path.getParent();
	}

	/** The file name of the entry. */
	public String getFileName() {
		return path.getFileName().toString();
	}

	public String getName() {
		return getFileName();
	}

	/** The file name without its extension. */
	public String getBaseName() {
		String name = getFileName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The width from which an image counts as UHD. */
	private static final int UHD_WIDTH = 3840;

	private Context context;
	private final Set<EntryFlags> flags = EnumSet.noneOf(EntryFlags.class);
	private Dimension size;

	/**
	 * An entry of an image file, with the context it works in (null: a context on its own file)
	 * and, when {@code load} is set, read at once: its size and the layers found beside it.
	 */
	public EntryCloser(Path path, Context context, boolean load) {
		this(path);
		this.context = context != null ? context : new Context(path.toFile());
		if (load)
			load();
	}

	/** Reads the image's size and looks for the files of its other layers beside it. */
	private void load() {
		try {
			size = ImageUtil.readSize(path.toFile());
		} catch (IOException | RuntimeException e) {
			Log.log.debug(Log.stackTrace(e));
			size = null;
		}
		flags.clear();
		if (size == null || size.width <= 0) {
			size = null;
			return;
		}
		flags.add(EntryFlags.BASE);
		for (EntryFlags flag : EntryFlags.values())
			if (flag != EntryFlags.BASE && Files.isRegularFile(getLayerPath(flag)))
				flags.add(flag);
	}

	/** The file of a layer: the entry's own file for the base layer, else {@code <name>_<layer>.<ext>} beside it. */
	public Path getLayerPath(EntryFlags flag) {
		if (flag == EntryFlags.BASE)
			return path;
		String name = getFileName();
		String extension = name.substring(getBaseName().length());
		return getDirectory().resolve(getBaseName() + "_" + flag.name().toLowerCase() + extension);
	}

	/** Whether the entry was read and has that layer (or flag). */
	public boolean hasFlag(EntryFlags flag) {
		return flags.contains(flag);
	}

	/** Whether a layer of this kind can be read for the entry. */
	public boolean supports(EntryFlags flag) {
		return hasFlag(flag);
	}

	/** Whether the entry's file was read as an image. */
	public boolean isValid() {
		return size != null;
	}

	/** Whether the image is UHD (at least {@value #UHD_WIDTH} wide). */
	public boolean isUhd() {
		return size != null && size.width >= UHD_WIDTH;
	}

	/** Whether the entry has its base layer only (no second layer beside it). */
	public boolean isReduced() {
		return !hasFlag(EntryFlags.SECOND);
	}

	public Context getContext() {
		return context;
	}

	/** The name the entry is shown and logged by. */
	public String getLabel() {
		return getName();
	}

	/** The folder the entry's output goes in: beside its file, named after it. */
	public Path getOutputDir() {
		return getDirectory().resolve(getBaseName());
	}

	/** The name the entry is shown by: its file name without extension. */
	public String getDisplayName() {
		return getBaseName();
	}
}
