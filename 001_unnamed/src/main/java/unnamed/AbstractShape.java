package unnamed;

import geom.Point2;
import geom.Vector3;
import geom.Vector32;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the second part's shapes (boxes, quads, tubes, features): their names and free
 * properties, the extras, tag, lock and change state the menus and panels show, and the placement
 * frame ({@link #frame}) with the frames of its ends.
 */
public class AbstractShape {

    /** The tags a shape can be given from its menu (set from the settings). */
    public static String[] TAG_NAMES = new String[0];
    /** The entry names and values read from the settings, and the entry used by default. */
    public static String[] entryNames = new String[0];
    public static String[] entryValues = new String[0];
    public static String defaultEntryName;

    /** The bits of the flag and access masks. */
    protected byte flags;
    protected byte access;

    /** The placement frame of the shape; the frames of its ends follow in {@link #frames}. */
    protected CurveData frame = new CurveData();
    protected final List<CurveData> frames = new ArrayList<>();

    /** The depth of the shape (along its frame's -z). */
    protected double depth;
    /** The labels shown on the shape, the first one in front. */
    protected List<String> labels = new ArrayList<>();
    /** The attributes the shape was read with (its name, kind, ...). */
    protected PropertyMap attributes = new PropertyMap();

    protected final PropertyMap properties = new PropertyMap();
    protected final PropertyMap extras = new PropertyMap();
    protected final int[] levels = new int[8];
    /** The indices of the selected vertices, the current one first. */
    protected final List<Integer> selectedVertices = new ArrayList<>();

    protected String name;
    protected String typeName;
    protected String shapeType;
    protected String category;
    protected String description;
    protected String detail;
    protected String nameValue;
    protected String notesValue;
    protected String detailValue;
    protected String label;
    protected String tag;
    protected String sizeKey;
    protected double duration;
    protected double spacingScale;
    protected double tolerance;
    protected Point2 range;
    protected int styleMode;
    protected int labelMode;
    protected boolean initialized;
    protected boolean active;
    protected boolean hidden;
    protected boolean dated;
    protected boolean changed;
    protected EventBus eventBus;
    protected boolean locked;
    protected boolean selected;
    protected boolean modified;
    private Document2 document;

    public AbstractShape() {
    }

    public AbstractShape(EventBus eventBus, Document2 document) {
        this.eventBus = eventBus;
        this.document = document;
    }

    public Document2 getDocument() {
        return document;
    }

    public String getName() {
        return name;
    }

    /** The type name, by default the simple name of the shape's class. */
    public String getTypeName() {
        return typeName != null ? typeName : getClass().getSimpleName();
    }

    public String getType() {
        return getTypeName();
    }

    /** The shape type, by default the type name. */
    public String getShapeType() {
        return shapeType != null ? shapeType : getTypeName();
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public String getLabel() {
        return label != null ? label : name;
    }

    public String getNameValue() {
        return nameValue;
    }

    public String getNotesValue() {
        return notesValue;
    }

    public String getDetailValue() {
        return detailValue;
    }

    /** A free property of the shape, null when unset. */
    public Object getProperty(String key) {
        return properties.get(key);
    }

    /** A property under its column key, null when unset. */
    public Object getProperty(Column key) {
        return properties.get(key);
    }

    /** The text of a property, "" when unset. */
    public String formatValue(String key) {
        Object value = properties.get(key);
        return value != null ? value.toString() : "";
    }

    /** A part of the shape's text: the entry's value from the settings' table, else the key. */
    public String getPart(String key) {
        for (int i = 0; i < entryNames.length && i < entryValues.length; i++) {
            if (entryNames[i] != null && entryNames[i].equals(key)) {
                return entryValues[i];
            }
        }
        return key;
    }

    /** Formats a property: its text as a pattern filled with the arguments. */
    public String format(String key, String[] args) {
        String text = formatValue(key);
        return args == null || args.length == 0 ? text : java.text.MessageFormat.format(text, (Object[]) args);
    }

    public PropertyMap getExtras() {
        return extras;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
        changed = true;
    }

    public String getSizeKey() {
        return sizeKey;
    }

    public double getDuration() {
        return duration;
    }

    public double getSpacingScale() {
        return spacingScale;
    }

    public double getTolerance() {
        return tolerance;
    }

    public Point2 getRange() {
        return range;
    }

    public int getStyleMode() {
        return styleMode;
    }

    public int getLabelMode() {
        return labelMode;
    }

    /** The level of a section, 0 for a section the shape has not. */
    public int getLevel(int section) {
        return section >= 0 && section < levels.length ? levels[section] : 0;
    }

    public boolean isFlagged(int section) {
        return getLevel(section) > 0;
    }

    /** 1 when the flag property is set to true, 0 otherwise. */
    public int getStateOf(String key) {
        Object value = properties.get(key);
        return Boolean.TRUE.equals(value) || "true".equals(value) ? 1 : 0;
    }

    /** The direction of the shape: the z axis of its frame. */
    public Vector3 getDirection() {
        Vector32 axis = frame.getZAxis();
        return new Vector3(axis.x, axis.y, axis.z);
    }

    /** The frame of end {@code index}, null when the shape has no such end. */
    public CurveData getFrame(int index) {
        return index >= 0 && index < frames.size() ? frames.get(index) : null;
    }

    public boolean hasFlag(byte bits) {
        return (flags & bits) != 0;
    }

    public boolean hasAccess(byte bits) {
        return !hidden && (access & bits) != 0;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isActive() {
        return active && !hidden;
    }

    public boolean isDated() {
        return dated;
    }

    public boolean isHidden() {
        return hidden;
    }

    /** Hides or shows the shape; with notify the shape counts as changed. */
    public void setHidden(boolean hidden, boolean notify) {
        this.hidden = hidden;
        if (notify) {
            changed = true;
        }
    }

    public boolean hasChanges() {
        return changed;
    }

    /** Marks the shape as unchanged. */
    public void resetChanges() {
        changed = false;
    }

    /** The frame the shape is placed in when it has no frames of its own: its placement frame. */
    public CurveData getDefaultFrame() {
        return frame;
    }

    /** Puts the text in front of the labels; with notify the shape counts as changed. */
    public void setLabel(String text, boolean notify) {
        if (labels.isEmpty()) {
            labels.add(text);
        } else {
            labels.set(0, text);
        }
        if (notify) {
            notifyChanged();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** Marks the shape as changed. */
    public void notifyChanged() {
        changed = true;
        modified = true;
    }

    /** Drops what was built for the shape; it is rebuilt as changed. */
    public void invalidateCache() {
        initialized = false;
        changed = true;
    }

    /** The current selected vertex, -1 when none is selected. */
    public int getSelectedVertex() {
        return selectedVertices.isEmpty() ? -1 : selectedVertices.get(0);
    }

    public int getSelectionCount() {
        return selectedVertices.size();
    }
}
