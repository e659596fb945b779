package unnamed;

import geometry.RotationMatrix;
import geometry.Vector3;

import java.awt.Color;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;

import app.resource.ScanQuality;
import geometry.Coordinate2;

import org.jogamp.vecmath.Matrix3d;

/**
 * A scan data set of the project: its placement (a rotation whose columns are the set's axes),
 * how its images were tiled, and its descriptive values and free properties.
 */
public class Dataset implements Accessor {
	/**
	 * The axes are read from the columns of its rotation part; getOrigin reads its translation.
	 */
	private final RotationMatrix rotation = new RotationMatrix();
	private final PropertyMap properties = new PropertyMap();
	private boolean tiled;
	private int mode;
	private int scale;
	private int maxValue;
	private String description;
	private String baseName;
	private Date modifiedDate;
	private boolean changed;

	public void setRotation(RotationMatrix rotation) {
		this.rotation.set(rotation);
		// Every setter of a placement or descriptive value marks the data set changed.
		this.changed = true;
	}

	private Vector3 axis(int column) {
		// A fresh matrix is made for each call, and the column's three elements form the axis. For
		// example, the identity rotation gives X (1,0,0), Y (0,1,0) and Z (0,0,1).
		Matrix3d m = new Matrix3d();
		rotation.get(m);
		return new Vector3(m.getElement(0, column), m.getElement(1, column), m.getElement(2, column));
	}

	public Vector3 getAxisX() {
		return axis(0);
	}

	public Vector3 getAxisY() {
		return axis(1);
	}

	public Vector3 getAxisZ() {
		return axis(2);
	}

	public void setTiled(boolean tiled) {
		this.tiled = tiled;
		this.changed = true;
	}

	public void setMode(int mode) {
		this.mode = mode;
		this.changed = true;
	}

	public void setScale(int scale) {
		this.scale = scale;
		this.changed = true;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		this.changed = true;
	}

	public void setDescription(String description) {
		this.description = description;
		this.changed = true;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
		this.changed = true;
	}

	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
		this.changed = true;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/** The location this data set belongs to; null when it stands on its own. */
	private Dataset parent;
	private FeatureType type = FeatureType.UNDEFINED;
	/** The image the data set was made from; null when it has none. */
	private EntryCloser entry;

	@Override
	public String getName() {
		return baseName;
	}

	public Dataset getParent() {
		return parent;
	}

	public FeatureType getType() {
		return type;
	}

	public boolean hasState(ImageState state) {
		// This compares with status, declared further down. A null state matches a data set that
		// has no status yet.
		return this.status == state;
	}

	public boolean hasImageSource() {
		return entry != null;
	}

	public EntryCloser getEntry() {
		return entry;
	}

	/** Lets go of what a page entry holds loaded before the next one is read. */
	public static void release(ImageEntry entry) {
		entry.unload();
	}

	// ---- The scan side of a data set: its files and their state, where it stands, how it shows.
	// Saved beside its source file as properties (saveTo/open read and write the same keys).

	/** Where the data set is in its processing. */
	protected ImageState status;
	/** The data set differs from the one it is linked to (its values are not yet taken over). */
	protected boolean dirty;
	/** The converted image's path once worked out; null: worked out anew on next use. */
	protected Path cachedPath;
	private Path path;
	private Path sourcePath;
	private Path original;
	private Double degrees;
	private Color color = Color.WHITE;
	private RenderMode renderMode = RenderMode.SCAN;
	private ScanQuality format = ScanQuality.defaultDim;
	private int index;
	private Coordinate2 coordinate;
	private Dataset linked;
	/**
	 * A new data set counts as ready until setReady(false).
	 */
	private boolean ready = true;
	/** The keys of the values set since the data set was last saved. */
	private final Set<String> tags = new LinkedHashSet<>();

	public Dataset() {
	}

	public Dataset(String name) {
		this.baseName = name;
	}

	/** The free property of the key; null when it has none. */
	public Object getProperty(String key) {
		return properties.get(key);
	}

	/** Sets a free property; with notify the data set is marked changed. */
	public void setProperty(String key, Object value, boolean notify) {
		properties.put(key, value);
		// The key is always recorded, even without notify, so refreshFlags reports it until the
		// next save. Notify only sets changed.
		tags.add(key);
		if (notify) {
			changed = true;
		}
	}

	/** A column's value: the property under its name, else what an accessor answers. */
	@Override
	public Object getValue(Action2 column) {
		Object value = properties.get(column.name());
		// With no property under that name, the accessor's answer is given.
		return value != null ? value : Accessor.super.getValue(column);
	}

	/** Sets a column's value (the property under its name). */
	public boolean setAttribute(Action2 column, Object value, boolean notify) {
		setProperty(column.name(), value, notify);
		// This is always true: setting a property is never refused here.
		return true;
	}

	/** Whether the data set has changes to take over or save: it is dirty or values were set since it was saved. */
	public boolean refreshFlags() {
		return dirty || !tags.isEmpty();
	}

	/** Takes the flags from the current values (after the data set was made or read). */
	protected void setup() {
		refreshFlags();
	}

	/** The data set is complete: its converted image's path is worked out anew and it is ready. */
	public void finish() {
		// With the cache cleared, getConvertedPath works the path out from the current name, index
		// and folder.
		cachedPath = null;
		ready = true;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/** Whether the data set's ready flag is as expected. */
	public boolean checkFlag(boolean expected) {
		return ready == expected;
	}

	/** Forgets which values were set since the data set was last saved. */
	public void clearTags() {
		tags.clear();
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public ImageState getStatus() {
		return status;
	}

	/** Whether the data set is in one of the states. */
	public boolean hasStatus(ImageState... states) {
		for (ImageState state : states) {
			// Enum constants compare by identity. When no states are given the answer is false.
			if (status == state) {
				return true;
			}
		}
		return false;
	}

	/** A data set can be edited until it is published. */
	public boolean isEditable() {
		// A data set with no status yet counts as editable.
		return status != ImageState.PUBLISHED;
	}

	public void setFeatureType(FeatureType type) {
		this.type = type;
	}

	public void setRenderMode(RenderMode renderMode) {
		this.renderMode = renderMode;
	}

	/** The size its panorama is made at: the level of detail the scan list shows. */
	public ScanQuality getFormat() {
		return format;
	}

	public void setFormat(ScanQuality format) {
		this.format = format;
	}

	public boolean hasAngle() {
		return degrees != null;
	}

	/** The north angle in degrees (0 without one). */
	public double getDegrees() {
		// Null means no angle was set; hasAngle tells that apart from a real 0.
		return degrees == null ? 0.0 : degrees;
	}

	public void setDegrees(double degrees, boolean notify) {
		this.degrees = degrees;
		// Without notify the angle still changes, but changed is left as it was.
		if (notify) {
			changed = true;
		}
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
		this.changed = true;
	}

	public int getIndex() {
		return index;
	}

	/** The index the data set is numbered with (its converted images are filed under it). */
	public void setDefaultIndex(int index) {
		this.index = index;
		// The converted path holds the index (see getKey), so the cached one is dropped.
		this.cachedPath = null;
	}

	/** Where the data set stands (none until one is given). */
	public Coordinate2 getCoordinate() {
		return coordinate;
	}

	/** Takes its place from the source. */
	public boolean loadFrom(Coordinate2 source) {
		this.coordinate = source;
		this.changed = true;
		return true;
	}

	public boolean loadFrom(Coordinate2 source, boolean pin) {
		return loadFrom(source);
	}

	/** A plain data set is not pinned to a place picked by hand. */
	public boolean isPinned() {
		return false;
	}

	/** The file of the data set's image now. */
	public Path getPath() {
		return path;
	}

	/** The file the data set was imported from. */
	public Path getSourcePath() {
		return sourcePath;
	}

	/** The original image of the data set (what a conversion starts from). */
	public Source getOriginalPath() {
		return new Source();
	}

	/** The folder of the original image: where a conversion reads from. */
	public Path getBase() {
		// The path is made absolute first so that a bare file name still has a parent. For
		// example, scan.tif gives the working directory.
		return original == null ? null : original.toAbsolutePath().getParent();
	}

	/** The folder the converted images go to: the folder of the data set's image (else of the original). */
	public Path getOutput() {
		return path != null ? path.toAbsolutePath().getParent() : getBase();
	}

	/** The key its converted images are filed under: its name and index. */
	public String getKey() {
		// For example, name "scan" and index 3 give "scan_3".
		return baseName + "_" + index;
	}

	/** Where the converted image goes (worked out once, kept until the cache is cleared). */
	public Path getConvertedPath() {
		// The path stays null while neither an image nor an original is known, and it is tried
		// again on the next call.
		if (cachedPath == null && getOutput() != null) {
			// For example, output /data and key scan_3 give /data/scan_3.jpg.
			cachedPath = getOutput().resolve(getKey() + ".jpg");
		}
		return cachedPath;
	}

	/** The data set's image moves: into the folder given (under its file name), or to the file given. */
	public boolean relocate(Path target) {
		if (target == null) {
			return false;
		}
		// A folder keeps the image's file name. Any other path, even one that does not exist yet,
		// is taken as the new file.
		if (Files.isDirectory(target)) {
			// Without a current image there is no file name to carry into the folder.
			if (path == null) {
				return false;
			}
			target = target.resolve(path.getFileName());
		}
		// Only the recorded path changes; no file is moved here.
		path = target;
		// The output folder may have changed, so the converted path is worked out again.
		cachedPath = null;
		return true;
	}

	/** The data set's files after a move: its source, original and image; a null keeps the one it has. */
	public void updateSource(Path source, Source original, Path image) {
		if (source != null) {
			sourcePath = source;
		}
		// An original without a path also keeps the current one.
		if (original != null && original.getPath() != null) {
			this.original = original.getPath();
		}
		if (image != null) {
			path = image;
		}
	}

	/** Who made the data set: the owner of its source file; null when that is not known. */
	public String getProducerName() {
		try {
			// Files.getOwner needs an existing file on a file system that records owners;
			// otherwise the answer is null.
			return sourcePath == null ? null : Files.getOwner(sourcePath).getName();
		} catch (IOException | UnsupportedOperationException e) {
			return null;
		}
	}

	/** Starts the data set from its source file: named for it, not yet converted. */
	public void initFrom(Path source) {
		baseName = Item.stripExtension(source.getFileName()).toString();
		// All three paths start at the source file; later moves and conversions set them apart.
		sourcePath = source;
		original = source;
		path = source;
		status = ImageState.UNCONVERTED;
		cachedPath = null;
	}

	// linking: a data set takes over the values of the one it is linked to

	public Dataset getLinked() {
		return linked;
	}

	/** Takes the other's values and is linked to it. */
	public void attach(Dataset other) {
		// Only these values are copied. Rotation, tiling, mode, scale, maximum, label, ready,
		// dirty and the changed flag stay this data set's own.
		baseName = other.baseName;
		status = other.status;
		type = other.type;
		renderMode = other.renderMode;
		format = other.format;
		index = other.index;
		degrees = other.degrees;
		color = other.color;
		coordinate = other.coordinate;
		path = other.path;
		sourcePath = other.sourcePath;
		original = other.original;
		// The map is cleared first so properties the other lacks do not survive.
		properties.clear();
		properties.putAll(other.properties);
		cachedPath = null;
		// The link is set last. isLinked then holds until either side changes one of the copied
		// values.
		linked = other;
	}

	/** Whether it is linked to the other and still holds the same values. */
	public boolean isLinked(Dataset other) {
		// This compares exactly the values attach copies, so a change on either side breaks the
		// link. The null check keeps a null argument from matching an unlinked data set.
		return linked == other && other != null && Objects.equals(baseName, other.baseName) && status == other.status
				&& type == other.type && renderMode == other.renderMode && format == other.format && index == other.index
				&& Objects.equals(degrees, other.degrees) && Objects.equals(color, other.color)
				&& Objects.equals(coordinate, other.coordinate) && Objects.equals(path, other.path)
				&& Objects.equals(sourcePath, other.sourcePath) && Objects.equals(original, other.original)
				&& properties.toMap().equals(other.properties.toMap());
	}

	// saving: beside the source file, as properties

	private static Path savedFile(Path source) {
		// For example, /scans/a.tif is saved as /scans/a.tif.properties.
		return source.resolveSibling(source.getFileName() + ".properties");
	}

	private Map<String, String> toValues() {
		Map<String, String> values = new LinkedHashMap<>();
		values.put("name", baseName);
		// Null values are dropped below, so an unset status, angle or path is absent from the file
		// and reads back as null.
		values.put("status", status == null ? null : status.name());
		values.put("type", type.name());
		values.put("renderMode", renderMode.name());
		values.put("format", format.name());
		values.put("index", String.valueOf(index));
		values.put("degrees", degrees == null ? null : String.valueOf(degrees));
		// The colour is stored as its packed ARGB integer; open reads it back with alpha kept.
		values.put("color", String.valueOf(color.getRGB()));
		values.put("path", path == null ? null : path.toString());
		values.put("source", sourcePath == null ? null : sourcePath.toString());
		values.put("original", original == null ? null : original.toString());
		// Free properties go under the "property." prefix so they cannot clash with the fixed
		// keys.
		properties.toMap().forEach((key, value) -> values.put("property." + key, value));
		// Properties refuses null values, so nulls are removed before the values are copied in.
		values.values().removeIf(Objects::isNull);
		return values;
	}

	/** Saves the data set: into the record given, else beside its source file; whether it was saved. */
	public boolean saveTo(Config config) {
		Map<String, String> values = toValues();
		if (config != null) {
			// With a record given, nothing is written to disk and no source file is needed.
			values.forEach(config::put);
		} else {
			if (sourcePath == null) {
				return false;
			}
			Properties file = new Properties();
			file.putAll(values);
			// Any earlier save is overwritten. The writer is closed even when store fails.
			try (Writer out = Files.newBufferedWriter(savedFile(sourcePath))) {
				file.store(out, null);
			} catch (IOException e) {
				Log.log.error(Log.stackTrace(e));
				return false;
			}
		}
		// The set keys are forgotten only after a successful save; a failed write keeps them for
		// refreshFlags.
		tags.clear();
		return true;
	}

	/** Reads the data set saved beside the source file; false when none is. With resetCache its converted path is worked out anew. */
	public boolean open(Path source, boolean resetCache) {
		// Without a saved file the answer is false and every value is left untouched.
		if (source == null || !Files.isRegularFile(savedFile(source))) {
			return false;
		}
		Properties file = new Properties();
		try (Reader in = Files.newBufferedReader(savedFile(source))) {
			file.load(in);
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
			return false;
		}
		// Fields are replaced one by one. valueOf and parseInt throw on a value they cannot read,
		// and that is not caught here.
		baseName = file.getProperty("name");
		status = file.getProperty("status") == null ? null : ImageState.valueOf(file.getProperty("status"));
		// Missing keys fall back to the same defaults the fields start with.
		type = FeatureType.valueOf(file.getProperty("type", FeatureType.UNDEFINED.name()));
		renderMode = RenderMode.valueOf(file.getProperty("renderMode", RenderMode.SCAN.name()));
		format = ScanQuality.valueOf(file.getProperty("format", ScanQuality.defaultDim.name()));
		index = Integer.parseInt(file.getProperty("index", "0"));
		degrees = file.getProperty("degrees") == null ? null : Double.valueOf(file.getProperty("degrees"));
		color = new Color(Integer.parseInt(file.getProperty("color", String.valueOf(Color.WHITE.getRGB()))), true);
		path = file.getProperty("path") == null ? null : Path.of(file.getProperty("path"));
		// Without a stored source, the path the file was opened for is used.
		sourcePath = file.getProperty("source") == null ? source : Path.of(file.getProperty("source"));
		original = file.getProperty("original") == null ? null : Path.of(file.getProperty("original"));
		// Read properties are added to the existing ones; keys not in the file are kept.
		for (String key : file.stringPropertyNames()) {
			if (key.startsWith("property.")) {
				properties.put(key.substring("property.".length()), file.getProperty(key));
			}
		}
		// Without resetCache, a converted path worked out earlier is kept.
		if (resetCache) {
			cachedPath = null;
		}
		return true;
	}

	/** The original image of a data set: the file a conversion starts from. */
	public class Source {

		public Path getPath() {
			return original;
		}

		/**
		 * The conversion is taken: the original image it was made from is still there (it stays the data set's
		 * original). False, with the reason told to the context, when it is gone.
		 */
		public boolean commit(ParseContext context) {
			// The original must be a regular file now; a folder or a missing file fails.
			if (original == null || !Files.isRegularFile(original)) {
				context.error("The original image of " + baseName + " is gone: " + original);
				return false;
			}
			return true;
		}
	}

	// ---- What tiling the data set's image records on it

	/** How the record of a tiled data set is named: its name as a properties file (what FileScanner.register writes). */
	public static final FileExtension NAMES = new FileExtension("properties");

	/** The label the data set is shown with; null until one is set. */
	private Data label;
	/** How its image was tiled, made on first use. */
	private ProjectSettings projectSettings;

	/** The data set's comment: its "comment" property; empty without one. */
	public static String commentOf(Dataset dataset) {
		Object comment = dataset.getProperty("comment");
		// Any non-null value is shown through its toString.
		return comment == null ? "" : comment.toString();
	}

	/** Where the data set stands: the translation of its placement. */
	public geometry.ClipPlane getOrigin() {
		// A new vector is made on each call and filled from the placement's translation part.
		org.jogamp.vecmath.Vector3d translation = new org.jogamp.vecmath.Vector3d();
		rotation.get(translation);
		return new geometry.ClipPlane(translation);
	}

	public void setLabel(Data label) {
		this.label = label;
		this.changed = true;
	}

	/** How the data set's image was tiled (sizes, tile count, borders...). */
	public ProjectSettings getProjectSettings() {
		// The settings are made on first use and kept, so the same object is returned after that.
		if (projectSettings == null) {
			projectSettings = new ProjectSettings();
		}
		return projectSettings;
	}
}
