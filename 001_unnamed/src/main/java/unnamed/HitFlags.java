package unnamed;

import geom.Point4;
import geom.Transform;
import geom.Vector3;

import java.nio.file.Path;
import java.util.Date;

/**
 * An image of a project as the viewers, the tile export and the record tables see it: where its
 * source and project files lie, its pose (transform, origin and axes), its tiling settings, and
 * the fields of its record (id, label, text, note, count, date).
 */
public class HitFlags {

    private final Path projectPath;
    private Path sourcePath;
    private String id;
    private String name;
    private String label;
    private String text;
    private String note;
    private String notes;
    private String baseName;
    private int index;
    private int count;
    private int offset;
    private int step = 1;
    private int maxValue = 255;
    private boolean tiled;
    private boolean dirty;
    private Date date;
    private Date creationDate;
    private Transform transform = identity();
    private final PropertyMap properties = new PropertyMap();
    private MetadataValue description;

    /** The image of the project file at the path; the source is the same file until set. */
    public HitFlags(Path projectPath) {
        this.projectPath = projectPath;
        // The source is the project file itself until set.
        this.sourcePath = projectPath;
        Path file = projectPath != null ? projectPath.getFileName() : null;
        // Null when there is no path or the path has no file name part.
        this.name = file != null ? file.toString() : null;
    }

    private static Transform identity() {
        Transform t = new Transform();
        t.setIdentity();
        return t;
    }

    /** The caption of the image's tiles: its label, else its name. */
    public static String captionOf(HitFlags image) {
        if (image == null) {
            return "";
        }
        String caption = image.getLabel();
        // Falls back to the name when the label is null or empty; the name may itself be null.
        return caption != null && !caption.isEmpty() ? caption : image.getName();
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /** The image name: the name without its file extension. */
    public String getImageName() {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot whole: ".hidden" stays ".hidden",
        // while "scan.tar.gz" gives "scan.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public String getLabel() {
        return label;
    }

    public String label() {
        return getLabel();
    }

    public String getText() {
        return text;
    }

    public String getNote() {
        return note;
    }

    public int getCount() {
        return count;
    }

    public Date getDate() {
        return date;
    }

    public Path getProjectPath() {
        return projectPath;
    }

    /** The kind of the image's source for a tile export: an E57 scan (by its file name), else a UHD image. */
    public ExportSettings getSettings() {
        Path file = getSourcePath() != null ? getSourcePath().getFileName() : null;
        // Lower-cased with the root locale, so "SCAN.E57" also matches and the check does not vary
        // with the user's locale.
        return file != null && file.toString().toLowerCase(java.util.Locale.ROOT).endsWith(".e57")
                ? ExportSettings.E57RGBBW : ExportSettings.UHD;
    }

    public Path getSourcePath() {
        return sourcePath;
    }

    public PropertyMap getProperties() {
        return properties;
    }

    /** The pose of the image: from its own axes to the project's. */
    public Transform getTransform() {
        return new Transform(transform);
    }

    public void setTransform(Transform transform) {
        this.transform = new Transform(transform);
        // Every setter marks the image changed; only setDirty and load clear the flag.
        dirty = true;
    }

    /** The position of the image in the project: the translation of its pose. */
    public Point4 getOrigin() {
        return new Point4(transform.m03, transform.m13, transform.m23);
    }

    /** The origin of the image's own axes: the same point as {@link #getOrigin()}. */
    public Point4 getImageOrigin() {
        return getOrigin();
    }

    /** The image's x axis in the project: the first column of its pose. */
    public Vector3 getAxisX() {
        return new Vector3(transform.m00, transform.m10, transform.m20);
    }

    public Vector3 getAxisY() {
        return new Vector3(transform.m01, transform.m11, transform.m21);
    }

    public Vector3 getAxisZ() {
        return new Vector3(transform.m02, transform.m12, transform.m22);
    }

    public void setTiled(boolean tiled) {
        this.tiled = tiled;
        dirty = true;
    }

    public void setOffset(int offset) {
        this.offset = offset;
        dirty = true;
    }

    public void setStep(int step) {
        this.step = step;
        dirty = true;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        dirty = true;
    }

    public void setNotes(String notes) {
        this.notes = notes;
        dirty = true;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
        dirty = true;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
        dirty = true;
    }

    /** Marks the image as changed since it was saved (or not). */
    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setDescription(MetadataValue description) {
        this.description = description;
        dirty = true;
    }

    /** Whether the image's view may do the tile mode: undo always; moving only while the image is not cut into tiles at its pose. */
    public boolean hasFlag(TileKind kind) {
        // Every kind but MOVABLE is always allowed; MOVABLE only while the image is not tiled.
        return kind != TileKind.MOVABLE || !tiled;
    }

    public boolean hasOption(TileKind kind) {
        return hasFlag(kind);
    }
    /** The table (page source) whose record this image is. */
    public Table getTable() {
        return table;
    }

    /** The record's type: the kind of the image's source. */
    public ExportSettings getType() {
        return getSettings();
    }

    /** Where the image's record stands in its validation (pending until checked). */
    public DocumentStatus getStatus() {
        return status;
    }

    /** The image format of the image's source file, by its extension. */
    public ImageFormat getFormat() {
        Path file = getSourcePath() != null ? getSourcePath().getFileName() : null;
        return ImageFormat.forFileName(file != null ? file.toString() : "");
    }

    private Table table;
    private DocumentStatus status = DocumentStatus.PENDING;

    /**
     * Reads the image's record from its file as {@link EntryCloser#load} does: its pose is the
     * sidecar's {@code transform} (the identity when none is given), its label the sidecar's title.
     * The context, solver and write option it is read with may be null (the file's own).
     */
    public void load(Context context, CameraSolver solver, WriteOption2 option) {
        EntryCloser entry = new EntryCloser(projectPath);
        entry.load((Config) null, (Camera) null, (PropertyMap2) null);
        // The record's pose replaces the current one.
        transform = new Transform(entry.getTransform());
        // A record without a title keeps the current label.
        if (entry.getTitle() != null) {
            label = entry.getTitle();
        }
        // Just read, so the image matches its file.
        dirty = false;
    }

    // How the image was tiled, as the 001 Dataset keeps it (getProjectSettings)
    private ProjectSettings tileNamer;

    /** How the image was tiled (sizes, tile count, borders...), made on first use. */
    public ProjectSettings getTileNamer() {
        if (tileNamer == null) {
            // Made on first call; later calls return the same instance.
            tileNamer = new ProjectSettings();
        }
        return tileNamer;
    }

    /** An image with no project file yet (a 002 Page, whose file is set later). */
    protected HitFlags() {
        // With no path, the name and the source path are null.
        this(null);
    }
}
