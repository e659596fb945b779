package unnamed;

import java.awt.Dimension;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.io.Reader;
import java.util.Properties;
import java.util.function.IntConsumer;
import geometry.Position;
import java.util.EnumSet;
import java.util.Set;
import java.util.LinkedHashSet;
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
		// dot > 0 keeps a name starting with a dot whole: ".scan" stays ".scan"; "a.tar.gz" gives
		// "a.tar".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The width from which an image counts as UHD. */
	private static final int UHD_WIDTH = 3840;

	private Context context;
	private final Set<EntryFlags> flags = EnumSet.noneOf(EntryFlags.class);
	private Dimension size;

	/** An entry of an image file, read at once (its size, layers and sidecar). */
	public EntryCloser(Path path, Context context) {
		this(path, context, true);
	}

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
		// Cleared after the read: an unreadable image leaves no flags at all, so isEmpty is true.
		flags.clear();
		if (size == null || size.width <= 0) {
			size = null;
			// Returns before the sidecar is read; load(Config, Camera, PropertyMap2) reads it in
			// that case.
			return;
		}
		flags.add(EntryFlags.BASE);
		// BASE first; IMAGE maps to the entry's own file, so a readable image always gets it too.
		// Other layers count only when their file exists.
		for (EntryFlags flag : EntryFlags.values())
			if (flag != EntryFlags.BASE && Files.isRegularFile(getLayerPath(flag)))
				flags.add(flag);
		readSidecar();
	}

	/** The entry's properties, read from its sidecar file when there is one. */
	private final Properties properties = new Properties();

	/** The sidecar file beside the image: {@code <name>.properties}. */
	public Path getSidecarPath() {
		return getDirectory().resolve(getBaseName() + ".properties");
	}

	private void readSidecar() {
		// Cleared first so a reread drops keys no longer in the file.
		properties.clear();
		Path sidecar = getSidecarPath();
		if (!Files.isRegularFile(sidecar))
			return;
		try (Reader in = Files.newBufferedReader(sidecar)) {
			properties.load(in);
		} catch (IOException e) {
			Log.log.debug(Log.stackTrace(e));
		}
	}

	/** The file of a layer: the entry's own file for the base layer (and the image, as {@link Context#getPath} has it), else {@code <name>_<layer>.<ext>} beside it. */
	public Path getLayerPath(EntryFlags flag) {
		if (flag == EntryFlags.BASE || flag == EntryFlags.IMAGE)
			return path;
		String name = getFileName();
		// The extension is what follows the base name: layer SECOND of "a.jpg" is "a_second.jpg",
		// of "a" it is "a_second".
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
		// Also true for an entry whose image could not be read.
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

	/** Where the image was taken: the sidecar's {@code position} ({@code x,y,z}); the origin when none is given. */
	public Position getPosition() {
		String value = properties.getProperty("position");
		if (value == null)
			return new Position();
		String[] parts = value.split(",");
		// Exactly three comma-separated numbers, spaces allowed ("1, 2 ,3"); any other form gives
		// the origin, as a missing value does.
		if (parts.length != 3)
			return new Position();
		try {
			return new Position(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
					Double.parseDouble(parts[2].trim()));
		} catch (NumberFormatException e) {
			return new Position();
		}
	}

	/** Whether the sidecar flags the entry ({@code flagged=true}). */
	public boolean isFlagged() {
		return Boolean.parseBoolean(properties.getProperty("flagged"));
	}

	/** Whether the sidecar's {@code tags} (names of flags, comma separated) hold the tag. */
	public boolean hasTag(EntryFlags tag) {
		String tags = properties.getProperty("tags", "");
		for (String name : tags.split(","))
			if (name.trim().equals(tag.name()))
				return true;
		return false;
	}

	/** The sum of the sidecar's counts ({@code count.<FLAG>}) of the kinds given; 0 for a kind it does not count. */
	public int getCount(EntryFlags[] kinds) {
		int total = 0;
		for (EntryFlags kind : kinds) {
			try {
				total += Integer.parseInt(properties.getProperty("count." + kind.name(), "0").trim());
			} catch (NumberFormatException e) {
				// A count that is not a number is logged and adds 0; the other kinds are still
				// summed.
				Log.log.debug(Log.stackTrace(e));
			}
		}
		return total;
	}

	/**
	 * The entry's folder as text ending with a separator, so that a file name can follow; with a
	 * root given, the folder relative to that root.
	 */
	public String getDirectory(String root) {
		Path folder = getDirectory();
		// Null for a path with no parent folder.
		if (folder == null)
			return null;
		if (root != null)
			folder = Path.of(root).relativize(folder);
		String text = folder.toString();
		// "scans/a" becomes "scans/a/" with the platform separator; an empty result (folder equals
		// root) stays empty.
		return text.isEmpty() || text.endsWith(java.io.File.separator) ? text : text + java.io.File.separator;
	}

	/** The entry's title from its sidecar, or null when it has none. */
	public String getTitle() {
		return properties.getProperty("title");
	}

	/** What the entry is shown by when it has no title: its file name. */
	public String getFallbackTitle() {
		return getFileName();
	}

	/**
	 * Copies the entry into a target folder: its image (rewritten in another image format when
	 * {@code convert} is set and {@code format} names one the image is not in), the files of its
	 * layers and its sidecar, each under {@code prefix} + its name.
	 *
	 * @param subfolders put the files in a folder named after the entry's own folder
	 * @param preserve keep the files' times and attributes
	 * @param verify check that each copied file has the size of its source
	 * @param progress told the share of the entry's files done, from 0 to 100
	 * @param maxDistanceSquared when above 0, an entry whose position lies farther from the
	 *        origin (squared distance) is not copied
	 * @return whether the entry was copied
	 */
	public boolean process(String targetPath, String prefix, boolean preserve, boolean subfolders, boolean verify,
			boolean convert, String format, IntConsumer progress, double maxDistanceSquared) throws IOException {
		// Compared squared so no root is taken: a limit of 10 is passed as 100, and a position (3,
		// 4, 0) lies at 25.
		if (maxDistanceSquared > 0) {
			Position position = getPosition();
			if (position.x * position.x + position.y * position.y + position.z * position.z > maxDistanceSquared)
				return false;
		}
		Path folder = Path.of(targetPath);
		// getFileName is null for a root folder, which then gets no subfolder.
		if (subfolders && getDirectory() != null && getDirectory().getFileName() != null)
			folder = folder.resolve(getDirectory().getFileName().toString());
		Files.createDirectories(folder);
		java.util.List<Path> sources = new java.util.ArrayList<>();
		sources.add(path);
		for (EntryFlags flag : EntryFlags.values())
			if (flag != EntryFlags.BASE && hasFlag(flag))
				sources.add(getLayerPath(flag));
		if (Files.isRegularFile(getSidecarPath()))
			sources.add(getSidecarPath());
		// The format is given without a dot, e.g. "png", and looked up as ".png".
		ImageFormat targetFormat = format == null ? ImageFormat.UNKNOWN : ImageFormat.forFileName("." + format);
		int done = 0;
		for (Path source : sources) {
			String name = prefix + source.getFileName();
			boolean image = source.equals(path);
			// Only the image is converted, and only when its prefixed name is not already in the
			// target format.
			if (image && convert && targetFormat != ImageFormat.UNKNOWN && ImageFormat.forFileName(name) != targetFormat) {
				Path target = folder.resolve(targetFormat.fileName(name, true));
				ImageUtil.convert(source.toFile(), target.toFile());
			} else {
				Path target = folder.resolve(name);
				if (preserve)
					Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
				else
					Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
				// Checked only for plain copies; a converted image is not compared.
				if (verify && Files.size(target) != Files.size(source))
					throw new IOException("copy of " + source + " is incomplete");
			}
			done++;
			if (progress != null)
				progress.accept(done * 100 / sources.size());
		}
		return true;
	}

	/** Sets a property of the entry and writes its sidecar. */
	public void setProperty(String key, String value) throws IOException {
		// The value is kept in memory even when writing the sidecar fails; the whole set of
		// properties is rewritten.
		properties.setProperty(key, value);
		try (java.io.Writer out = Files.newBufferedWriter(getSidecarPath())) {
			properties.store(out, null);
		}
	}

	/** Gives the entry its number in a renumbered set (kept in its sidecar as {@code number}). */
	public void setNumber(int number) throws IOException {
		setProperty("number", String.valueOf(number));
	}

	/**
	 * The settings of the entry's image set, from its sidecar: the folder its images are written
	 * under ({@code folder}, by default the entry's name), their prefix ({@code prefix}), the
	 * colour mode ({@code colorMode}) and the kind of images ({@code type}).
	 */
	public ProjectSettings getSettings() {
		ProjectSettings settings = new ProjectSettings();
		settings.setName(getBaseName());
		settings.setFolderName(properties.getProperty("folder", getBaseName()));
		settings.setFilePrefix(properties.getProperty("prefix", ""));
		String mode = properties.getProperty("colorMode");
		if (mode != null) {
			try {
				settings.setColorMode(resource.ColorMode.valueOf(mode.trim()));
			} catch (IllegalArgumentException e) {
				Log.log.debug(Log.stackTrace(e));
			}
		}
		String type = properties.getProperty("type");
		if (type != null) {
			try {
				settings.setType(ImageType.valueOf(type.trim()));
			} catch (IllegalArgumentException e) {
				Log.log.debug(Log.stackTrace(e));
			}
		}
		return settings;
	}

	/**
	 * Add order kept, duplicates ignored; guarded by the entry's lock.
	 */
	private final Set<ItemObserver<EntryCloser>> observers = new LinkedHashSet<>();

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

	/** Whether the entry has no image: its file was not read as one. */
	public boolean isEmpty() {
		return !hasFlag(EntryFlags.BASE);
	}

	/**
	 * Whether the entry's image was stitched from a set of images (its
	 * sidecar says {@code stitched=true}).
	 */
	public boolean isStitched() {
		return Boolean.parseBoolean(properties.getProperty("stitched"));
	}

	/**
	 * The entry's metadata by flag: its name ({@link EntryFlags#NAME}, from
	 * its sidecar's {@code name}, by default its file's base name).
	 */
	public PropertyMap getMetadata() {
		PropertyMap metadata = new PropertyMap();
		metadata.put(EntryFlags.NAME, properties.getProperty("name", getBaseName()));
		return metadata;
	}

	/**
	 * Reads the entry as the loading constructor does: its size, layers and sidecar (the sidecar even
	 * when the image itself cannot be read). The config and camera it is read under may be null (the
	 * sidecar needs neither); metadata given takes the sidecar's properties.
	 */
	public void load(Config config, Camera camera, PropertyMap2 metadata) {
		load();
		// load() skips the sidecar for an unreadable image; it is read here so its properties
		// still apply.
		if (size == null)
			readSidecar();
		if (metadata != null)
			for (String key : properties.stringPropertyNames())
				metadata.put(key, properties.getProperty(key));
	}

	/**
	 * The pose of the entry: the sidecar's {@code transform}, sixteen numbers row by row; the identity
	 * when none is given or it cannot be read.
	 */
	public geometry.Transform getTransform() {
		geometry.Transform transform = new geometry.Transform();
		transform.setIdentity();
		String value = properties.getProperty("transform");
		if (value == null)
			return transform;
		String[] parts = value.split(",");
		// Anything but exactly sixteen parts leaves the identity.
		if (parts.length != 16)
			return transform;
		double[] values = new double[16];
		try {
			for (int i = 0; i < 16; i++)
				values[i] = Double.parseDouble(parts[i].trim());
		} catch (NumberFormatException e) {
			return transform;
		}
		return new geometry.Transform(values);
	}

	/* The entry index of the scan window (EntryIndex) */

	/** The entry's number from its sidecar ({@code id}); 0 when it has none. */
	public int getId() {
		try {
			return Integer.parseInt(properties.getProperty("id", "0").trim());
		} catch (NumberFormatException e) {
			Log.log.debug(Log.stackTrace(e));
			return 0;
		}
	}

	/** The entry's weight of a kind from its sidecar ({@code weight.<FLAG>}); 0 when it gives none. */
	public long weightOf(EntryFlags kind) {
		try {
			return Long.parseLong(properties.getProperty("weight." + kind.name(), "0").trim());
		} catch (NumberFormatException e) {
			Log.log.debug(Log.stackTrace(e));
			return 0L;
		}
	}

	/** Whether the given observer is told of this entry's changes. */
	public synchronized boolean hasObserver(ItemObserver<EntryCloser> observer) {
		return observers.contains(observer);
	}

	/** Whether the image is a full panorama (equirectangular: twice as wide as high). */
	public boolean isSpherical() {
		// Exactly 2:1, e.g. 8192 by 4096; the height test keeps a 0 by 0 size from counting.
		return size != null && size.height > 0 && size.width == 2 * size.height;
	}

	/** The point the image was taken from (its {@link #getPosition() position}), as a scene point. */
	public geometry.Vector34 getCenter() {
		return new geometry.Vector34(getPosition());
	}

	/** The key the entry is known by: its path, as text. */
	public String getKey() {
		return path.toString();
	}

	/**
	 * The heading of the entry's image, in radians from -pi to pi: the sidecar's
	 * {@code angle}; 0 when it gives none or it cannot be read.
	 */
	public double getAngle() {
		try {
			return Double.parseDouble(properties.getProperty("angle", "0").trim());
		} catch (NumberFormatException e) {
			Log.log.debug(Log.stackTrace(e));
			return 0.0;
		}
	}

	/* The entry as a point-of-view panel (PovPanel) shows it */

	/** The entry this one was derived from (see {@link #derive}); null for an entry of its own file. */
	private EntryCloser original;
	/** The entry shown as a sphere, derived from this one when first asked for. */
	private EntryCloser mirror;
	/** The item of the project that runs on this entry; no first-commit line gives an entry one. */
	private Executable executable;

	/** The project document the entry belongs to: the open project. */
	public Document3 getDocument() {
		return DocumentStore.getCurrent();
	}

	public EntryCloser getOriginal() {
		return original;
	}

	/** The entry of the same file shown as a sphere (one for each entry, made when first asked for). */
	public synchronized EntryCloser getMirror() {
		// A derived entry is its own sphere; no sphere of a sphere is made.
		if (original != null)
			return this;
		if (mirror == null) {
			// Made unloaded and given this entry's context, size, flags and properties as they are
			// now; later sidecar changes here do not reach it.
			mirror = new EntryCloser(path);
			mirror.context = context;
			mirror.size = size;
			mirror.flags.addAll(flags);
			mirror.properties.putAll(properties);
			mirror.original = this;
		}
		return mirror;
	}

	/** The other entry of the pair: the original of a derived entry, the sphere of an original where it was made. */
	public EntryCloser getLinkedEntry() {
		return original != null ? original : mirror;
	}

	/** The entry to show: the original of the pair, or its sphere where {@code spherical} is set. */
	public static EntryCloser derive(EntryCloser entry, boolean spherical) {
		if (entry == null)
			return null;
		// Either entry of a pair maps to the same base, so both give the same result.
		EntryCloser base = entry.original != null ? entry.original : entry;
		return spherical ? base.getMirror() : base;
	}

	/** Whether this entry is the other, or of the same pair, or of the same file. */
	public boolean refersTo(EntryCloser other) {
		if (other == null)
			return false;
		// Entries of the same path match even when neither derives from the other.
		return this == other || original == other || other.original == this || getKey().equals(other.getKey());
	}

	public Executable getExecutable() {
		return executable;
	}

	/**
	 * The point of the image a direction (from where the image was taken) falls on, the image
	 * covering a full turn across and the given angle (radians) from top to bottom.
	 */
	public geometry.Point2 toScreenPoint(geometry.Vector3 direction, double verticalSpan) {
		Dimension d = size != null ? size : new Dimension(0, 0);
		double length = Math.sqrt(direction.x * direction.x + direction.y * direction.y + direction.z * direction.z);
		if (length == 0)
			return new geometry.Point2(d.width / 2.0, d.height / 2.0);
		// Longitude from atan2(x, z) spans -pi..pi across the width: (0, 0, 1) falls in the centre
		// column, (1, 0, 0) three quarters across, e.g. 3000 of 4000.
		double longitude = Math.atan2(direction.x, direction.z);
		double latitude = Math.asin(direction.y / length);
		double x = (longitude / (2 * Math.PI) + 0.5) * d.width;
		// With a span of pi, straight up maps to the top row and straight down to the bottom.
		double y = (0.5 - latitude / verticalSpan) * d.height;
		// Clamped into the image; with no size read, every direction gives (0, 0).
		return new geometry.Point2(Math.min(Math.max(x, 0), Math.max(0, d.width - 1)),
				Math.min(Math.max(y, 0), Math.max(0, d.height - 1)));
	}

	/**
	 * How far the scene lies in the direction: the depth the entry's depth layer ({@link EntryFlags#VERTEX})
	 * holds where the direction falls; NaN where the entry has no depth layer.
	 */
	public double distanceTo(geometry.Vector3 direction) {
		if (context == null || !hasFlag(EntryFlags.VERTEX))
			return Double.NaN;
		java.awt.image.BufferedImage depth = context.loadImage(EntryFlags.VERTEX);
		if (depth == null)
			return Double.NaN;
		geometry.Point2 p = toScreenPoint(direction, Math.PI);
		// VERTEX is only flagged after a size was read, so size is set here; image points scale to
		// the depth map, e.g. 8000 wide over 2000 is a quarter.
		int x = (int) Math.min(depth.getWidth() - 1, p.x * depth.getWidth() / Math.max(1, size.width));
		int y = (int) Math.min(depth.getHeight() - 1, p.y * depth.getHeight() / Math.max(1, size.height));
		// Band 0 holds the depth.
		return depth.getRaster().getSampleDouble(x, y, 0);
	}

	/** A renderer of the entry for the view ({@code overlay}: with its overlay layer). */
	public Range2 createRenderer(AudioSource view, boolean overlay) {
		return new Range2(view, this, overlay);
	}

	/** Whether the entry is watched (has observers) with the given layer: one it has, or any where not strict. */
	public synchronized boolean isListenedBy(EntryFlags layer, boolean strict) {
		// Without strict any observer suffices; a null layer also passes.
		return !observers.isEmpty() && (!strict || layer == null || hasFlag(layer));
	}

	/**
	 * Sets the image the entry shows: null drops the one read, so that it is read again from the
	 * file when next asked for (the observers only hold the entry: there is no one to tell).
	 */
	public void setImage(java.awt.image.BufferedImage image, boolean notify) {
		// A non-null image is not used; only null makes the context read the image again.
		if (context != null && image == null)
			context.parse(EntryFlags.IMAGE, ParseMode.RELOAD);
	}

	/** The up direction of the entry's pose (its y axis). */
	public geometry.Vector3 getUpDirection() {
		geometry.Transform t = getTransform();
		// The second column of the pose; a zero column gives +y.
		geometry.Vector3 up = new geometry.Vector3(t.m01, t.m11, t.m21);
		if (up.lengthSquared() == 0)
			return new geometry.Vector3(0, 1, 0);
		up.normalize();
		return up;
	}

	/** The name of a file made from the entry: the prefix, its folder's name and its base name joined by the separator, then the suffix. */
	public String buildName(String prefix, String separator, String suffix) {
		Path folder = getDirectory();
		String folderName = folder != null && folder.getFileName() != null ? folder.getFileName().toString() : "";
		// E.g. prefix "p_", folder "scans", separator "-", base "a", suffix ".png" give
		// "p_scans-a.png"; with no folder name the separator is left out too.
		return prefix + (folderName.isEmpty() ? "" : folderName + separator) + getBaseName() + suffix;
	}

	/**
	 * The entry that holds this one: the scan an image was taken in,
	 * kept as the folder the image lies in (with the same context); null where it lies in none.
	 */
	public EntryCloser getParent() {
		Path directory = getDirectory();
		// Not loaded: it shares the context but has no size, flags or sidecar.
		return directory != null ? new EntryCloser(directory, context, false) : null;
	}

	/* The entry as a target the neighbours of a point are ranked among */

	/** The value of a property of the entry's sidecar (as {@link #setProperty} writes it); null where it has none. */
	public Object getValue(String key) {
		return properties.getProperty(key);
	}

	/** The direction the entry's image faces: the z axis of its pose. */
	public geometry.Vector3 getNormal() {
		geometry.Transform t = getTransform();
		// The third column of the pose; a zero column gives +z.
		geometry.Vector3 normal = new geometry.Vector3(t.m02, t.m12, t.m22);
		if (normal.lengthSquared() == 0)
			return new geometry.Vector3(0, 0, 1);
		normal.normalize();
		return normal;
	}

	/* The entry as one of a pair (original and sphere) measured from its center */

	/** Whether the entry is the derived one of a pair (see {@link #derive}): it has an original. */
	public boolean hasParent() {
		return original != null;
	}

	/** Whether the entry has a surface to measure along a direction: its depth layer (see {@link #distanceTo}). */
	public boolean hasSurface() {
		return context != null && hasFlag(EntryFlags.VERTEX);
	}

	/**
	 * The file of the entry's image for the size: {@link ImageSize#Z} its depth layer
	 * ({@link EntryFlags#VERTEX}), else its image; null where the entry has no such layer, or (with {@code existing})
	 * where the file is not there.
	 */
	public Path lookup(ImageSize size, boolean existing) {
		// Only Z maps to the depth layer; every other size maps to the base image.
		EntryFlags layer = size == ImageSize.Z ? EntryFlags.VERTEX : EntryFlags.BASE;
		if (!hasFlag(layer)) {
			return null;
		}
		Path file = layer == EntryFlags.BASE ? path : getLayerPath(layer);
		// Without existing, the path is returned even if the file has gone since the entry was
		// read.
		return !existing || Files.isRegularFile(file) ? file : null;
	}
}
