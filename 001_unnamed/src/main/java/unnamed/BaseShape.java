package unnamed;

import geometry.Vector3;
import geometry.Vector32;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The base of the first part's measured shapes (arcs, cylinders, faces, vertex shapes): the
 * document and application they belong to, their names and free properties, the lock, view and
 * change state the lists and panels show, and the placement frame ({@link #transform}) with the
 * frames of its ends.
 */
public class BaseShape {

    /** The display variants a shape can be switched between (set from the settings). */
    public static String[] VARIANTS = new String[0];
    /** The label names and values read from the settings, and the label used by default. */
    public static String[] labelNames = new String[0];
    /**
     * Paired by index with labelNames and shared by all shapes. A missing or null value falls back
     * to the label itself.
     */
    public static String[] labelValues = new String[0];
    public static String defaultLabel;

    /** The bits of the flag, state, kind and permission masks. */
    protected byte flags;
    protected byte state;
    /**
     * The masks are single bytes with only 8 bits, so supportsMode accepts modes 0 to 7.
     */
    protected byte kind;
    protected byte permissions;

    /** The placement frame of the shape; the frames of its ends follow in {@link #frames}. */
    protected Transform transform = new Transform();
    /**
     * frameAt(0) is the first end. Two or more frames make the shape groupable and give it parts.
     */
    protected final List<Transform> frames = new ArrayList<>();

    /** The sides of the shape's base (along its frame's x and y) and its depth (along -z). */
    protected double width;
    protected double height;
    protected double depth;
    /** The labels shown on the shape, the first one in front. */
    protected List<String> labels = new ArrayList<>();

    protected final PropertyMap properties = new PropertyMap();
    protected final PropertyMap customData = new PropertyMap();

    private Application2 application;
    private Document3 document;
    protected String id;
    protected String name;
    protected String typeName;
    protected String typeKey;
    protected String category;
    protected String title;
    protected String subtitle;
    protected String notes;
    protected String startText;
    protected String extraText;
    protected String variant;
    protected String linkName;
    protected String timeText;
    protected String rangeText;
    protected String pointText;
    protected double size;
    protected double measure;
    /**
     * Starts at 1 so a new shape counts as shown in the view modes it supports.
     */
    protected int visibility = 1;
    protected int viewState;
    protected boolean locked;
    protected boolean modified;
    protected boolean deleted;
    protected boolean built;
    /**
     * isSelectable also turns false once the shape is deleted, whatever this flag holds.
     */
    protected boolean selectable = true;
    protected boolean dirty;
    protected boolean selected;
    protected boolean hovered;
    private Date timestamp;
    private final List<ChangeType> changes = new ArrayList<>();

    public BaseShape() {
    }

    public BaseShape(Application2 application, Document3 document) {
        this.application = application;
        this.document = document;
    }

    public Application2 getApplication() {
        return application;
    }

    public Document3 getDocument() {
        return document;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name shown in lists: the name, else the title, else the type name. */
    public String getDisplayName() {
        if (name != null && !name.isEmpty()) {
            return name;
        }
        // An empty name falls through, but an empty title is returned as it is.
        return title != null ? title : getTypeName();
    }

    /** The type name, by default the simple name of the shape's class. */
    public String getTypeName() {
        // getSimpleName follows the runtime class, so each subclass gets its own name; an
        // anonymous class gives "".
        return typeName != null ? typeName : getClass().getSimpleName();
    }

    public String getType() {
        return getTypeName();
    }

    public String getKind() {
        return getTypeName();
    }

    public String getTypeKey() {
        return typeKey != null ? typeKey : getTypeName();
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getNotes() {
        return notes;
    }

    public String getStartTextRaw() {
        return startText;
    }

    public String getExtraTextRaw() {
        return extraText;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getTimeText() {
        return timeText;
    }

    public String getRangeText() {
        return rangeText;
    }

    public String getPointText() {
        return pointText;
    }

    public double getSize() {
        return size;
    }

    public double getMeasure() {
        return measure;
    }

    /** A free property of the shape, null when unset. */
    public Object getProperty(String key) {
        return properties.get(key);
    }

    public PropertyMap getCustomData() {
        return customData;
    }

    /** The text of a label: its value from the settings' label table, else the label itself. */
    public String formatLabel(String label) {
        int index = getStateIndex(label);
        // Example: with names {"a", "b"} and values {"A"}, "a" gives "A" and "b" gives "b" (no
        // value at index 1). A null label is not found and comes back null.
        return index >= 0 && index < labelValues.length && labelValues[index] != null ? labelValues[index] : label;
    }

    /** The index of a label in the settings' label table, -1 when it is not there. */
    public int getStateIndex(String label) {
        for (int i = 0; i < labelNames.length; i++) {
            // With repeated names the first index wins.
            if (labelNames[i] != null && labelNames[i].equals(label)) {
                return i;
            }
        }
        return -1;
    }

    /** The value the properties hold under the label, "" when none. */
    public String getValueSuffix(String label) {
        Object value = properties.get(label);
        return value != null ? value.toString() : "";
    }

    /** A localized text: the label table's value for the key, else the key. */
    public String localize(String key) {
        return formatLabel(key);
    }

    /** Evaluates a property expression: the property named by the expression, as a pattern filled with the arguments. */
    public Object resolveExpression(String expression, String[] args) {
        Object value = getProperty(expression);
        // Without arguments the raw property comes back, not text. With them it is filled in
        // MessageFormat style, where quotes must be doubled.
        if (value == null || args == null || args.length == 0) {
            return value;
        }
        return java.text.MessageFormat.format(value.toString(), (Object[]) args);
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
        // The shape is marked modified even when the same variant is set again.
        setModified(true);
    }

    /** The direction of the shape: the z axis of its frame. */
    public Vector3 getDirection() {
        Vector32 axis = transform.getZAxis();
        return new Vector3(axis.x, axis.y, axis.z);
    }

    /** The frame of end {@code index}, null when the shape has no such end. */
    public Transform frameAt(int index) {
        return index >= 0 && index < frames.size() ? frames.get(index) : null;
    }

    public boolean hasFlag(byte bits) {
        return (flags & bits) != 0;
    }

    public boolean hasState(byte bits) {
        return (state & bits) != 0;
    }

    public boolean hasKind(byte bits) {
        return (kind & bits) != 0;
    }

    public boolean hasPermission(byte bits) {
        // A locked shape has no permission, whatever its mask holds.
        return !locked && (permissions & bits) != 0;
    }

    /** Whether the shape can be switched to the view mode (a bit of its kind mask). */
    public boolean supportsMode(int mode) {
        // Mode n is bit n of the kind mask: kind 0b101 supports modes 0 and 2.
        return mode >= 0 && mode < 8 && (kind & (1 << mode)) != 0;
    }

    /** 1 when the shape is shown in the view mode, 0 when not. */
    public int getStatusFor(int mode) {
        return supportsMode(mode) && visibility != 0 ? 1 : 0;
    }

    /** 1 when the flag property is set to true, 0 otherwise. */
    public int getFlagState(String key) {
        // Only a Boolean true or the exact text "true" counts; "TRUE" gives 0.
        return Boolean.TRUE.equals(properties.get(key)) || "true".equals(properties.get(key)) ? 1 : 0;
    }

    public int getViewState() {
        return viewState;
    }

    public int getVisibility() {
        return visibility;
    }

    public boolean isLocked() {
        return locked;
    }

    /** Locks or unlocks the shape; with notify the change is reported to the document. */
    public void setLocked(boolean locked, boolean notify) {
        // Setting the same value reports nothing.
        if (this.locked == locked) {
            return;
        }
        this.locked = locked;
        if (notify) {
            // notifyChange only records the type; the modified flag stays as it was.
            notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
        }
    }

    public boolean isSelectable() {
        return selectable && !deleted;
    }

    public boolean isPlayable() {
        return built && !deleted;
    }

    public boolean isBuilt() {
        return built;
    }

    public boolean isGroupable() {
        return frames.size() >= 2;
    }

    public boolean hasParts() {
        return frames.size() > 1;
    }

    public boolean hasDefaultAction() {
        return !locked && built;
    }

    /** The default action rebuilds the shape. */
    public void runDefaultAction() {
        // The order matters: clearCache drops the built state, then the recalculation recorded
        // here marks the shape built and clean again. Swapped, the shape would stay unbuilt.
        clearCache();
        notifyChange(ChangeType.RECALCULATE_SHAPE, false);
    }

    public boolean needsRefresh() {
        return dirty || modified;
    }

    public boolean isRecalculable() {
        return !locked && built;
    }

    public boolean canReset() {
        return !locked && modified;
    }

    /** Drops the built state; the shape is rebuilt on its next refresh. */
    public void clearCache() {
        // Until a recalculation is recorded without later, isPlayable, hasDefaultAction and
        // isRecalculable are false.
        built = false;
        dirty = true;
    }

    public void invalidate() {
        dirty = true;
    }

    /** Puts back the state before the last changes. */
    public void reset() {
        clearCache();
        // Only the flags change: the shape is unbuilt and counts as unchanged, and its fields keep
        // their values.
        modified = false;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
        // Undeleting records nothing; only the move to the trash is reported.
        if (deleted) {
            notifyChange(ChangeType.ITEM_MOVED_TO_OR_FROM_TRASH, false);
        }
    }

    public void setTimestamp(Date timestamp, boolean modify) {
        this.timestamp = timestamp;
        // With modify false the modified flag is left as it was, not cleared.
        if (modify) {
            modified = true;
        }
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /** Records the change; after a recalculation the shape counts as built again. */
    public void notifyChange(ChangeType type, boolean later) {
        changes.add(type);
        // A recalculation flagged later is recorded but leaves built and dirty as they were.
        if (type == ChangeType.RECALCULATE_SHAPE && !later) {
            built = true;
            dirty = false;
        }
    }

    /** Takes over the selection state the lists kept for the shape (its properties). */
    public void applyState(PropertyMap shapeState, boolean selected) {
        if (shapeState != null) {
            // putAll overwrites the keys given and keeps the others. Only viewState takes the
            // selection; the selected field is untouched.
            properties.putAll(shapeState);
        }
        viewState = selected ? 1 : 0;
    }

    /** The label in front, null when the shape has none. */
    public String getLabel() {
        return labels.isEmpty() ? null : labels.get(0);
    }

    /** Puts the text in front of the labels; with notify the change is reported. */
    public void setLabelText(String text, boolean notify) {
        // Only the front label is replaced; the labels behind it stay.
        if (labels.isEmpty()) {
            labels.add(text);
        } else {
            labels.set(0, text);
        }
        if (notify) {
            notifyChange(ChangeType.METADATA_SET_MODIFIED, false);
        }
    }

    public void applyLabel(String text, boolean notify) {
        setLabelText(text, notify);
    }

    /** The text of a property, "" when unset. */
    public String getStringProperty(String key) {
        Object value = properties.get(key);
        return value != null ? value.toString() : "";
    }

    /** The id, "" for a shape without one. */
    public String getIdentifier() {
        return id != null ? id : "";
    }

    public String getTypeLabel() {
        return getTypeName();
    }

    public double getSizeX() {
        return width;
    }

    public double getSizeY() {
        return height;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isHovered() {
        return hovered;
    }

    public boolean isSelectedFlag() {
        return isSelected();
    }

    public boolean isHoveredFlag() {
        return isHovered();
    }

    /** Whether the pointer may pick the shape: not locked, not deleted. */
    public boolean isTouchable() {
        // Unlike isSelectable, the selectable flag plays no part here; a locked shape cannot be
        // picked.
        return !locked && !deleted;
    }

    public void markDirty() {
        invalidate();
    }

    public void invalidateCache() {
        clearCache();
    }
}
