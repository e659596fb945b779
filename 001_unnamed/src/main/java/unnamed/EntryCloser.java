package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

import app.resource.ItemObserver;
import app.resource.ParseMode;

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

	private Context context;
	private boolean createContext;
	private final Set<ItemObserver<EntryCloser>> observers = new LinkedHashSet<>();

	/**
	 * An entry with the context its layer files are read through; with none given, one is made
	 * for the entry's file when first asked for if {@code createContext} is set.
	 */
	public EntryCloser(Path path, Context context, boolean createContext) {
		this(path);
		this.context = context;
		this.createContext = createContext;
	}

	/** @return the context the entry's layer files are read through; null where there is none */
	public synchronized Context getContext() {
		if (context == null && createContext && Files.exists(path))
			context = new Context(path.toFile());
		return context;
	}

	public synchronized void addObserver(ItemObserver<EntryCloser> observer) {
		observers.add(observer);
	}

	public synchronized void removeObserver(ItemObserver<EntryCloser> observer) {
		observers.remove(observer);
	}

	/** Reads the given layers of the entry again (or as cached, as the mode says). */
	public void parse(ParseMode mode, EntryFlags[] layers) {
		Context ctx = getContext();
		if (ctx == null)
			return;
		for (EntryFlags layer : layers)
			ctx.parse(layer, mode);
	}

	/** The width of the entry's image, the size its layers are made to; 0 where it has none. */
	public int getTargetWidth() {
		Context ctx = getContext();
		return ctx == null ? 0 : ctx.getImageInfo(EntryFlags.IMAGE).getWidth();
	}

	/** The height of the entry's image, the size its layers are made to; 0 where it has none. */
	public int getTargetHeight() {
		Context ctx = getContext();
		return ctx == null ? 0 : ctx.getImageInfo(EntryFlags.IMAGE).getHeight();
	}

	/** Accepts the files that are entries: image files. */
	public static Predicate<Path> fileFilter() {
		return p -> Files.isRegularFile(p) && ImageFormat.forFileName(p.getFileName().toString()) != ImageFormat.UNKNOWN;
	}

	/** The entry's name and where its file lies. */
	public String describe() {
		return getName() + " (" + path + ")";
	}
}
