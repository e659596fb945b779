package unnamed;

import geometry.Matrix4;
import geometry.Transform;
import geometry.Vec3;
import geometry.Vector32;

import scene.PropertyKey;

import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * An arc-shaped element of the scene: the arc's values (start and end angle, rotation)
 * and the ends and radius its geometry works out, its box in its own frame and in the scene, its
 * placement, its properties, and what each kind of arc writes, reads and draws.
 */
public abstract class ArcBase {

    protected float startAngle;
    protected float endAngle;
    protected float rotation;

    /** Radius of the arc's centre line. */
    protected float arcRadius;
    /** Centre and outward direction of each end of the arc. */
    protected Vec3 originA;
    protected Vector32 directionA;
    protected Vec3 originB;
    protected Vector32 directionB;
    /** Outer corner of each end. */
    protected Vec3 cornerA;
    protected Vec3 cornerB;

    /** The element's box in its own frame and placed in the scene, and its size in the scene. */
    protected ActionBatch bounds = new ActionBatch();
    protected ActionBatch transformedBounds = new ActionBatch();
    protected float boundsSize;
    /** Whether the ends of the arc are capped. */
    protected boolean closed = true;

    private AppContext3 context;
    private Kind2 type;
    private long id;
    private String label;
    private Matrix4 transform;
    private boolean dirty;
    /**
     * Insertion order is kept, so keys and descriptions come out in the order properties were
     * first set. Setting an existing key again keeps its place.
     */
    private final Map<PropertyKey, Object> properties = new LinkedHashMap<>();

    protected ArcBase() {
    }

    /**
     * The no-argument constructor leaves the context null, so refresh has to check for it.
     */
    protected ArcBase(AppContext3 context, Kind2 type) {
        this.context = context;
        this.type = type;
    }

    /** Back to a fresh element with the given number: no arc, capped, the default placement, no properties. */
    public void reset(long id, boolean notify) {
        this.id = id;
        startAngle = 0.0f;
        endAngle = 0.0f;
        rotation = 0.0f;
        closed = true;
        properties.clear();
        // Each kind supplies its own default placement.
        transform = createDefaultTransform();
        // New box objects replace the old ones rather than clearing them, so nothing else keeps
        // seeing the old boxes.
        bounds = new ActionBatch();
        transformedBounds = new ActionBatch();
        boundsSize = 0.0f;
        // reset leaves the label as it was. Only the number, arc values, placement and properties
        // start afresh.
        if (notify) {
            markDirty(true);
        }
    }

    /** Gives a new element its label (its kind's name) and works out its geometry. */
    public void initDefaults() {
        // initDefaults is the only place shown that sets the label.
        label = getName();
        updateGeometry();
    }

    /** The length in metres of one unit of the element's own frame: the scale of its placement. */
    public float unitScale() {
        // With no placement, one unit of the element's frame is taken as one metre.
        return transform == null ? 1.0f : (float) transform.getScale();
    }

    public Matrix4 getTransform() {
        return transform;
    }

    public void setTransform(Matrix4 transform) {
        // The element keeps its own matrix object, not the caller's. Null clears the placement.
        this.transform = transform == null ? null : new Matrix4(transform);
    }

    /** The matrix that places the element in the scene. */
    public Matrix4 getWorldMatrix() {
        return transform;
    }

    /** The matrix that takes a point of the scene into the element's own frame. */
    public Matrix4 getInverseMatrix() {
        return Matrices.inverse(getWorldMatrix());
    }

    /** After a change of geometry: the views are drawn again. */
    public void refresh() {
        // An element built without a context redraws nothing.
        if (context != null) {
            context.refreshViews();
        }
    }

    /** Marks the element as changed since it was last written (or not). */
    public void markDirty(boolean dirty) {
        // This only sets the flag. It neither redraws nor works the geometry out again.
        this.dirty = dirty;
    }

    /** Sets whether the arc's ends are capped; tells of the change and works the geometry out again as asked. */
    public void applyFlags(boolean closed, boolean notify, boolean refresh) {
        // closed is set first so that updateGeometry sees the new value.
        this.closed = closed;
        if (notify) {
            markDirty(true);
        }
        if (refresh) {
            updateGeometry();
        }
    }

    /** The element as named in messages: its label, else its kind's name, with its number. */
    public String getElementName() {
        // For example, label "Gate" and number 7 give "Gate #7".
        return (label != null ? label : getName()) + " #" + id;
    }

    public String getLabel() {
        return label;
    }

    /** The unit of the lengths of the document the element is in (none outside a document). */
    public String getUnit() {
        final Document2 document = AppContext3.getCurrentDocument();
        // Locale.ROOT keeps the lower-casing the same whatever the default locale.
        return document == null ? null : document.getUnits().name().toLowerCase(Locale.ROOT);
    }

    /** The element's width (along x of its frame) in its own units when scaled, else in metres. */
    public double getWidth(boolean isScaled) {
        // For example, an extent of 2 units at a scale of 0.5 gives 1 metre unscaled.
        return bounds.extentX() * (isScaled ? 1.0f : unitScale());
    }

    /** The element's height (along y of its frame) in its own units when scaled, else in metres. */
    public double getHeight(boolean isScaled) {
        return bounds.extentY() * (isScaled ? 1.0f : unitScale());
    }

    /** The direction the element faces in the scene: the z axis of its placement. */
    public Vector32 getDirection() {
        final Vector32 direction = new Vector32(0.0f, 0.0f, 1.0f);
        if (getWorldMatrix() != null) {
            getWorldMatrix().transform(direction);
            // A zero vector is returned as it is rather than normalized, which would divide by
            // zero.
            if (direction.length() > 0.0f) {
                direction.normalize();
            }
        }
        return direction;
    }

    /** An entry of the element's description: the text (the element's name for none), behind the prefix when given. */
    public String describeEntry(String text, Transform coTransform, String prefix) {
        final String entry = text != null ? text : getElementName();
        return prefix == null ? entry : prefix + entry;
    }

    /** The element's placement as described: brought into the co-transform's frame, its sixteen entries row by row. */
    public String describeTransform(Transform coTransform) {
        // Working on a copy leaves the element's own placement unchanged.
        final Matrix4 matrix = new Matrix4(getWorldMatrix());
        if (coTransform != null) {
            matrix.mul(coTransform, matrix);
        }
        return AngleMath.format(matrix);
    }

    // --- Properties ---

    public Stream<PropertyKey> getPropertyKeys() {
        return properties.keySet().stream();
    }

    public Object getProperty(PropertyKey key) {
        return properties.get(key);
    }

    public boolean setProperty(PropertyKey key, Object value, boolean refresh) {
        // put returns the old value, or null when the key was new. Setting the same value again
        // changes nothing, because firePropertyChange compares the two. The one refresh flag
        // drives both marking and recomputing.
        final Object oldValue = properties.put(key, value);
        firePropertyChange(key, oldValue, true, refresh, refresh);
        return true;
    }

    /** A property changed: unless it holds the old value, the element is marked changed and its geometry worked out again, as asked. */
    public void firePropertyChange(PropertyKey key, Object oldValue, boolean changed, boolean notify, boolean refresh) {
        // Objects.equals treats two nulls as equal, so storing null under a missing key counts as
        // no change.
        if (!changed || Objects.equals(oldValue, getProperty(key))) {
            return;
        }
        if (notify) {
            markDirty(true);
        }
        if (refresh) {
            updateGeometry();
        }
    }

    /** Each property with its description (its name). */
    public Map<PropertyKey, String> getPropertyDescriptions() {
        final Map<PropertyKey, String> result = new LinkedHashMap<>();
        // A property's description is its key's text.
        getPropertyKeys().forEach(key -> result.put(key, String.valueOf(key)));
        return result;
    }

    /** The properties the user edits, with their descriptions. */
    public Map<PropertyKey, String> getEditableDescriptions() {
        final Map<PropertyKey, String> result = new LinkedHashMap<>();
        addEditables(result);
        return result;
    }

    /** Adds the properties the element holds, with their descriptions. */
    public void addEditables(Map<PropertyKey, String> result) {
        properties.keySet().forEach(key -> addDescription(key, result));
    }

    /** Adds the property with its description. */
    public void addDescription(PropertyKey key, Map<PropertyKey, String> result) {
        // A key without a description falls back to its own text.
        final String description = getPropertyDescriptions().get(key);
        result.put(key, description != null ? description : String.valueOf(key));
    }

    // --- What each kind of arc does ---

    public abstract String getName();

    public abstract int getTypeId();

    /**
     * reset calls this for every fresh element.
     */
    protected abstract Matrix4 createDefaultTransform();

    /** Works out the ends, radius and boxes from the arc's values. */
    public abstract void updateGeometry();

    /** The arrays the element is drawn with. */
    public abstract Object createGeometry();

    /** Reads the element from its description lines (as {@link #describe()} writes them). */
    public abstract void load(List<String> data, Filter2 compatibility);

    public abstract List<String> describe();

    public abstract List<String> describeWith(Transform coTransform, String referenceRoleId, String rootDir);

    public abstract List<String> describeValues();

    /** The distance of the scene point from the element. */
    public abstract double distanceTo(double x, double y, double z);

    public abstract void writeState(Writer2 desc);

    /** Reads the element as {@link #writeState} writes it; false when it could not. */
    public abstract boolean readState(DataInputStream in, String context, String relativeTo);

    public abstract CurveKey createCurveKey(boolean requiresMiddle, boolean includeConfig, double allowJumps, int index,
            double thickness, boolean align, boolean closed);

    public abstract int getSubdivisions();

    /** Puts the element's values for the OpenCL kernels into the buffer. */
    public abstract boolean writeBuffer(ByteBuffer buffer);

    public abstract int getDimension();
}
