package unnamed;

import geom.Point2;
import geom.Point32;
import geom.Point4;
import geom.Transform;
import geom.Vector3;
import geom.Vector32;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the second part's shapes (boxes, quads, tubes, features): their names and free
 * properties, the extras, tag, lock and change state the menus and panels show, and the placement
 * frame ({@link #referenceFrame}) with the frames of its ends.
 */
public abstract class AbstractShape {

    /** The tags a shape can be given from its menu (set from the settings). */
    public static String[] TAG_NAMES = new String[0];
    /** The entry names and values read from the settings, and the entry used by default. */
    public static String[] entryNames = new String[0];
    /**
     * Paired with entryNames by index. Both are static, so every shape shares them, and getPart
     * reads them in step.
     */
    public static String[] entryValues = new String[0];
    public static String defaultEntryName;

    /** The bits of the flag and access masks. */
    protected byte flags;
    /**
     * A byte keeps eight bits; hasFlag and hasAccess test for any overlap with the bits given.
     */
    protected byte access;

    /**
     * The placement frame of the shape: the frame of the ground it is placed on (its x/y plane is the
     * ground); the frames of its ends follow in {@link #frames}.
     */
    protected CurveData referenceFrame = new CurveData();
    protected final List<CurveData> frames = new ArrayList<>();

    /** The depth of the shape (along its frame's -z). */
    protected double depth;
    /** The labels shown on the shape, the first one in front. */
    protected List<String> labels = new ArrayList<>();
    /** The attributes the shape was read with (its name, kind, ...). */
    protected PropertyMap attributes = new PropertyMap();

    protected final PropertyMap properties = new PropertyMap();
    protected final PropertyMap extras = new PropertyMap();
    /**
     * Eight section levels; getLevel gives 0 for any section outside 0 to 7.
     */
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
        // The loop stops at the shorter of the two arrays, so a name without a value is never
        // matched. Null names are skipped and the first equal name wins.
        for (int i = 0; i < entryNames.length && i < entryValues.length; i++) {
            if (entryNames[i] != null && entryNames[i].equals(key)) {
                return entryValues[i];
            }
        }
        // A key with no entry stands for itself.
        return key;
    }

    /** Formats a property: its text as a pattern filled with the arguments. */
    public String format(String key, String[] args) {
        String text = formatValue(key);
        // Without arguments the text comes back as it is. With arguments it is a MessageFormat
        // pattern: braces mark arguments, apostrophes quote, and a malformed pattern throws
        // IllegalArgumentException. Example: "{0} of {1}" with "2" and "5" gives "2 of 5".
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
        // Sections run from 0 to 7, one for each of the eight levels; any other section gives 0
        // rather than an exception.
        return section >= 0 && section < levels.length ? levels[section] : 0;
    }

    public boolean isFlagged(int section) {
        return getLevel(section) > 0;
    }

    /** 1 when the flag property is set to true, 0 otherwise. */
    public int getStateOf(String key) {
        Object value = properties.get(key);
        // Only Boolean.TRUE or the exact lower-case text "true" counts. "TRUE", 1 or any other
        // value gives 0.
        return Boolean.TRUE.equals(value) || "true".equals(value) ? 1 : 0;
    }

    /** The direction of the shape: the z axis of its frame. */
    public Vector3 getDirection() {
        Vector32 axis = referenceFrame.getZAxis();
        return new Vector3(axis.x, axis.y, axis.z);
    }

    /** The frame of end {@code index}, null when the shape has no such end. */
    public CurveData getFrame(int index) {
        return index >= 0 && index < frames.size() ? frames.get(index) : null;
    }

    public boolean hasFlag(byte bits) {
        // True when any of the given bits is set, not only when all are. Example: flags 0b0101
        // tested with 0b0110 gives true.
        return (flags & bits) != 0;
    }

    public boolean hasAccess(byte bits) {
        // A hidden shape grants no access, whatever its bits.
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
        // The field itself is returned, not a copy, so changing it moves the shape's placement.
        return referenceFrame;
    }

    /** Puts the text in front of the labels; with notify the shape counts as changed. */
    public void setLabel(String text, boolean notify) {
        // The text takes the first slot, replacing the old first label; later labels stay.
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
        // Both marks are set here; resetChanges clears only changed.
        changed = true;
        modified = true;
    }

    /** Drops what was built for the shape; it is rebuilt as changed. */
    public void invalidateCache() {
        // These are only marks: nothing is rebuilt here.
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

    // ---- the placed shape (second part's quads, boxes, tubes): its frames, size and vertices ----

    /** The frame of the shape itself once its vertices are set (origin at its centre), else null. */
    protected CurveData shapeFrame;
    /** The size of the shape along its frame's axes. */
    protected double sizeX;
    protected double sizeY;
    protected double sizeZ;
    /** The vertices of the shape, in world coordinates. */
    protected List<Point32> shapeVertices;
    /** Whether the shape was placed by the user (its vertices set), not only read. */
    protected boolean placed;
    /** The edit mode the shape is in, and the one it goes back to once placed. */
    protected int activeMode;
    protected int defaultMode;
    /** The size of the markers drawn on the shape's vertices. */
    protected float markerSize;
    /** The attributes of the record the shape is linked to, null when it has none. */
    protected PropertyMap extraAttributes;
    /** The bounds of the vertices, made by {@link #updateBounds()}. */
    protected BoundingBox bounds;
    /** The edge drawn highlighted (the one under the pointer), -1 when none is. */
    protected int highlightedEdge = -1;
    /** How the shape is tied to the record it is linked to: 0 not tied, 1 fitted to it. */
    protected int linkMode;
    /** The picture attached to the shape (its layers) and what is known of it. */
    protected ImageInfo imageInfo;
    protected final List<app.resource.ParseResult> imageLayers = new ArrayList<>();
    /** The context the shape is attached to, null when none. */
    protected Context context;

    /** The separator of a key and its value in the lines {@link #describe()} writes. */
    public static final String LINE_SEPARATOR = "=";

    /** Gives the shape its event bus and document. */
    public void init(EventBus eventBus, Document2 document) {
        this.eventBus = eventBus;
        this.document = document;
    }

    /** Attaches the shape to a context (null: to none); the shape counts as built from then on. */
    public void onAttach(Context ctx) {
        this.context = ctx;
        // Attaching to null still marks the shape as built.
        initialized = true;
    }

    /** Puts the shape back in its read state: no vertex selected, no edge highlighted, no changes. */
    public void resetState() {
        selectedVertices.clear();
        highlightedEdge = -1;
        // Only changed is cleared; modified stays as it was.
        changed = false;
    }

    /** Names the shape; with notify the shape counts as changed. */
    public void setName(String name, boolean notify) {
        this.name = name;
        if (notify) {
            notifyChanged();
        }
    }

    /** The name shown for the shape: its label, else its type name. */
    public String getDisplayName() {
        String shown = getLabel();
        // The name falls through the label, then the name (via getLabel), then the type name. An
        // empty label skips straight to the type name.
        return shown != null && !shown.isEmpty() ? shown : getTypeName();
    }

    public double getScaleX() {
        return sizeX;
    }

    public double getScaleY() {
        return sizeY;
    }

    /** The thickness of one layer of the shape (its depth). */
    public double getLayerThickness() {
        return depth;
    }

    public CurveData getReferenceFrame() {
        return referenceFrame;
    }

    public boolean hasAttachment() {
        return extraAttributes != null;
    }

    public int getLinkMode() {
        return linkMode;
    }

    public int getHighlightedEdge() {
        return highlightedEdge;
    }

    /** The vertex {@code index} of the shape. */
    public Point32 getVertex(int index) {
        return shapeVertices.get(index);
    }

    public List<Point32> getVertices() {
        return shapeVertices;
    }

    /** The points the shape stands on: by default its vertices. */
    public List<Point32> getBasePoints() {
        return shapeVertices;
    }

    /** The points as world points (null for none). */
    public List<Point4> toWorldPoints(List<Point32> points) {
        if (points == null) {
            return null;
        }
        List<Point4> world = new ArrayList<>(points.size());
        for (Point32 p : points) {
            world.add(new Point4(p));
        }
        return world;
    }

    /** The outline of the shape: its vertices as world points. */
    public List<Point4> getOutlinePoints(Point4 seed) {
        return toWorldPoints(shapeVertices);
    }

    /** Places the shape in the frame as a rectangle of the given size, centred on its origin. */
    public void updateVertices(CurveData xf, double lx, double ly) {
        sizeX = lx;
        sizeY = ly;
        shapeVertices = xf.getCorners(0, 0, 0, lx, ly);
        placed = true;
        updateGeometry();
    }

    /** Lays the shape out again in its frame; true when it has vertices after. */
    public boolean refreshLayout() {
        updateGeometry();
        return shapeVertices != null;
    }

    /** Moves the shape's vertices by the transform (the values the edit was read from are the subclasses'). */
    public void loadVertices(ReadContext scope, Transform xf) {
        if (shapeVertices == null) {
            return;
        }
        shapeVertices = Session.transformPoints(shapeVertices, xf);
        invalidateCache();
        updateGeometry();
        notifyChanged();
    }

    /** Rebuilds what is derived from the vertices: the bounds. */
    public void updateGeometry() {
        updateBounds();
    }

    public void updateBounds() {
        bounds = BoundsCalc.of(shapeVertices);
        // A surface needs at least three vertices; with fewer, customSurface is null.
        customSurface = shapeVertices != null && shapeVertices.size() >= 3 ? new PolygonSurface(shapeVertices, false) : null;
    }

    public BoundingBox getBounds() {
        // When no bounds are cached, they are computed on every call and not stored.
        return bounds != null ? bounds : BoundsCalc.of(shapeVertices);
    }

    /** The distance of the point from the shape's bounds (infinite when the shape has none). */
    public double distanceTo(double x, double y, double z) {
        BoundingBox box = getBounds();
        // A shape without defined bounds lies farther away than any shape that has them.
        return box.isDefined() ? box.distanceTo(x, y, z) : Double.POSITIVE_INFINITY;
    }

    /** Where the shape's vertices lie relative to the box: all inside, some, or none. */
    public Containment classify(BoundingBox box) {
        if (shapeVertices == null || shapeVertices.isEmpty() || !box.isDefined()) {
            return Containment.EXCLUDED;
        }
        int inside = 0;
        for (Point32 p : shapeVertices) {
            // The bounds are inclusive: a vertex lying on a face of the box counts as inside.
            if (p.x >= box.getMin().x && p.x <= box.getMax().x && p.y >= box.getMin().y && p.y <= box.getMax().y
                    && p.z >= box.getMin().z && p.z <= box.getMax().z) {
                inside++;
            }
        }
        // All vertices inside give INCLUDED, some give PARTIALLY, and none give EXCLUDED. A shape
        // with no vertices, or an undefined box, is EXCLUDED.
        return inside == shapeVertices.size() ? Containment.INCLUDED
                : inside > 0 ? Containment.PARTIALLY : Containment.EXCLUDED;
    }

    public boolean intersects(BoundingBox box) {
        // A partial overlap counts as intersecting.
        return classify(box) != Containment.EXCLUDED;
    }

    /** 1 when the shape has vertices, -1 when it has none. */
    public int getValidity() {
        return shapeVertices != null && !shapeVertices.isEmpty() ? 1 : -1;
    }

    /** Whether the shape may be deleted from the view: not when it is locked. */
    public boolean canDelete(ActiveDocument stage, CaptureArea cam) {
        return !isLocked();
    }

    /** The index of the outline vertex shown within the radius of (xs, ys), -1 when none is. */
    public int findVertexHit(int xs, int ys, CaptureArea cam, Point4 c, double radius) {
        return Picker.findVertex(xs, ys, getOutlinePoints(c), null, true, cam, radius);
    }

    /** The index of the outline edge shown within the radius of (xs, ys), -1 when none is. */
    public int findEdgeHit(int xs, int ys, CaptureArea cam, Point4 c, double radius) {
        return Picker.findEdge(xs, ys, getOutlinePoints(c), null, cam, radius);
    }

    /** The index hit on the shape: its selected vertex (-1 when none). */
    public int getHitIndex() {
        return getSelectedVertex();
    }

    /**
     * Selects the vertex shown at (x, y) (within {@link #PICK_RADIUS} pixels): it becomes the current one.
     * True when one was hit.
     */
    public boolean selectAt(ActiveDocument stage, CaptureArea cam, DragInfo drag, int x, int y, Point4 seed,
            boolean request, HitFlags hit) {
        int index = findVertexHit(x, y, cam, seed, PICK_RADIUS);
        if (index < 0) {
            return false;
        }
        // Integer.valueOf makes this List.remove(Object), which drops the index as a value;
        // remove(int) would drop whatever stands at that position. Removing before adding keeps
        // each index in the list once. Example: selecting 5 in [2, 5] gives [5, 2].
        selectedVertices.remove(Integer.valueOf(index));
        selectedVertices.add(0, index);
        return true;
    }

    /** The radius, in pixels, a vertex is picked within. */
    public static final double PICK_RADIUS = 6;

    /**
     * Moves the shape by a drag from {@code start} to {@code end}, in the grid's x/y plane: the current
     * vertex when one is selected, else every vertex. With snap the moved vertex lands on the nearest
     * other vertex within {@link Settings2#snapTolerance}. True when the shape moved.
     */
    public boolean applyDrag(ActiveDocument stage, CurveData grid, Point4 start, Point4 end, boolean snap) {
        if (shapeVertices == null || shapeVertices.isEmpty() || grid == null || start == null || end == null) {
            return false;
        }
        // Both ends are taken into the grid's frame and only their x/y difference is kept. The
        // motion therefore stays in the grid plane whatever depth the pointer points have, and the
        // delta is turned back to world axes.
        Point4 a = grid.toLocal(start);
        Point4 b = grid.toLocal(end);
        Vector3 delta = grid.toWorldVector(b.x - a.x, b.y - a.y, 0);
        // A drag that moves nothing in the plane returns false before any vertex or snap is
        // touched.
        if (delta.lengthSquared() == 0) {
            return false;
        }
        int current = getSelectedVertex();
        for (int i = 0; i < shapeVertices.size(); i++) {
            // With a current vertex, only that one moves. With none selected (-1), every vertex
            // moves by the same delta.
            if (current >= 0 && i != current) {
                continue;
            }
            Point32 p = shapeVertices.get(i);
            // The new coordinates are cast to float, the precision Point32 holds.
            shapeVertices.set(i, new Point32((float) (p.x + delta.x), (float) (p.y + delta.y), (float) (p.z + delta.z)));
        }
        // Snapping runs only after the move, and only for a single current vertex. It takes the
        // first other vertex in list order that lies within snapTolerance.
        if (snap && current >= 0) {
            Point32 moved = shapeVertices.get(current);
            for (int i = 0; i < shapeVertices.size(); i++) {
                if (i != current && moved.distance(shapeVertices.get(i)) <= Settings2.snapTolerance) {
                    // A new Point32 is made, so the two vertices share a position but not one
                    // object; moving one later leaves the other in place.
                    shapeVertices.set(current, new Point32(shapeVertices.get(i)));
                    break;
                }
            }
        }
        return true;
    }

    // ---- drawing ----

    /**
     * The shape's own colour, the one its states' colours are made from (the same member the other shape
     * files name getBaseColor, getDisplayLayer, isFlipped): its document's colour, grey when it has none.
     */
    public java.awt.Color getRenderFlag() {
        // No document, or a document without a colour, gives grey.
        java.awt.Color own = document != null ? document.getColor() : null;
        return own != null ? own : java.awt.Color.GRAY;
    }

    /** The colour the shape is drawn in, in the given state. */
    public java.awt.Color getColor(DisplayState state) {
        return CaptureArea.colorFor(state, getType(), getRenderFlag(), null, null);
    }

    public boolean isFillVisible() {
        return !hidden && styleMode != 1;
    }

    public boolean isOutlineVisible() {
        return !hidden && styleMode != 2;
    }

    /** Whether the shape shows its labels (label mode 0 hides them). */
    public boolean showsLabels() {
        return labelMode != 0 && !labels.isEmpty();
    }

    /** The title of the shape in a view: the view's title and the shape's name. */
    public String formatTitle(String viewTitle) {
        String shown = getDisplayName();
        // With no view title, only the shape's name is shown; otherwise the text is "title -
        // name".
        return viewTitle == null || viewTitle.isEmpty() ? shown : viewTitle + " - " + shown;
    }

    /** Draws the shape's outline (its edges) in the view. */
    public void paintBackground(CaptureArea cam, java.awt.Graphics2D g) {
        List<Point4> points = getOutlinePoints(null);
        if (points == null || points.size() < 2) {
            return;
        }
        java.awt.Color color = getColor(selected ? DisplayState.SELECTED : DisplayState.UNSELECTED);
        for (int i = 0; i < points.size(); i++) {
            // Each point joins the next, and the last joins the first, so the outline is drawn
            // closed.
            Painter.drawLine(points.get(i), points.get((i + 1) % points.size()), 0.01, color, cam, g);
        }
    }

    /** Draws the shape's first label at the centre of its outline in the view. */
    public void paintForeground(CaptureArea cam, java.awt.Graphics2D g) {
        if (!showsLabels() || shapeVertices == null || shapeVertices.isEmpty()) {
            return;
        }
        BoundingBox box = getBounds();
        Point2 at = Picker.toScreen(new Point4(box.getCenter().x, box.getCenter().y, box.getCenter().z), cam);
        if (at != null) {
            g.setColor(getColor(DisplayState.UNSELECTED));
            g.drawString(labels.get(0), (float) at.x, (float) at.y);
        }
    }

    /** Draws the shape over the view: its outline, then its label. */
    public void paintOverlay(CaptureArea cam, java.awt.Graphics2D g) {
        paintBackground(cam, g);
        paintForeground(cam, g);
    }

    /** The render mode the shape is drawn in: 1 when it is selected and the selection is shown, else 0. */
    public int getRenderMode(boolean showSelection) {
        return getStyle(showSelection) == DisplayState.SELECTED ? 1 : 0;
    }

    /** Moves the shape's vertices by the offset (the values the edit was read from are the subclasses'). */
    public void loadFromData(ReadContext scope, geom.Tuple offset) {
        if (shapeVertices == null) {
            return;
        }
        shapeVertices = Session.translatePoints(shapeVertices, offset);
        invalidateCache();
        updateGeometry();
        notifyChanged();
    }

    /** The appearance the shape is shown with in the 3D views: its colour, half see-through. */
    public org.jogamp.java3d.Appearance getAppearance() {
        java.awt.Color color = getColor(DisplayState.UNSELECTED);
        org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
        // AWT colour components run from 0 to 255 and Java 3D colours from 0 to 1, so each is
        // divided by 255; 255 becomes 1.0.
        appearance.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(color.getRed() / 255f,
                color.getGreen() / 255f, color.getBlue() / 255f, org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
        appearance.setTransparencyAttributes(
                new org.jogamp.java3d.TransparencyAttributes(org.jogamp.java3d.TransparencyAttributes.BLENDED, 0.5f));
        // CULL_NONE draws both sides of each polygon, so the shape shows from either side of its
        // plane.
        appearance.setPolygonAttributes(new org.jogamp.java3d.PolygonAttributes(org.jogamp.java3d.PolygonAttributes.POLYGON_FILL,
                org.jogamp.java3d.PolygonAttributes.CULL_NONE, 0));
        return appearance;
    }

    /** The state the shape is drawn in: selected when it is and the selection is to be shown. */
    public DisplayState getStyle(boolean showSelection) {
        return showSelection && selected ? DisplayState.SELECTED : DisplayState.UNSELECTED;
    }

    /** Adds the shape's first label, at the centre of its bounds, to the node (for the view; none when hidden). */
    public void addLabels(org.jogamp.java3d.BranchGroup node, CaptureArea cam) {
        if (!showsLabels() || shapeVertices == null || shapeVertices.isEmpty()) {
            return;
        }
        BoundingBox box = getBounds();
        org.jogamp.java3d.Transform3D at = new org.jogamp.java3d.Transform3D();
        at.setTranslation(new org.jogamp.vecmath.Vector3d(box.getCenter().x, box.getCenter().y, box.getCenter().z));
        org.jogamp.java3d.TransformGroup group = new org.jogamp.java3d.TransformGroup(at);
        java.awt.Color color = getColor(DisplayState.UNSELECTED);
        group.addChild(new org.jogamp.java3d.utils.geometry.Text2D(labels.get(0),
                new org.jogamp.vecmath.Color3f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f),
                java.awt.Font.SANS_SERIF, 12, java.awt.Font.PLAIN));
        node.addChild(group);
    }

    /** Adds the shape to the scene of a view: its labels. */
    public void addToScene(org.jogamp.java3d.BranchGroup node, CaptureArea cam, RenderOptions options) {
        addLabels(node, cam);
    }

    /** The edge {@code index} of the outline (from its point to the next, the last to the first), null when none. */
    public List<Point4> getEdgeShape(int index) {
        List<Point4> points = getOutlinePoints(null);
        if (points == null || index < 0 || index >= points.size()) {
            return null;
        }
        List<Point4> edge = new ArrayList<>(2);
        edge.add(points.get(index));
        // As in getEdgeEndpoints, the last edge wraps round to the first point.
        edge.add(points.get((index + 1) % points.size()));
        return edge;
    }

    /**
     * Draws a thin connector from one point to another in the view (a guide between the shape and the
     * ground of the frame), with the end points marked.
     */
    public void drawConnector(Point32 from, Point32 to, CurveData frame, CaptureArea cam, java.awt.Graphics2D g,
            java.awt.Color color) {
        Point4 a = new Point4(from);
        Point4 b = new Point4(to);
        Painter.drawLine(a, b, 0.005, color, cam, g);
        Painter.drawVertex(a, 4, cam, g, getRenderFlag(), color, true, false, null);
        Painter.drawVertex(b, 4, cam, g, getRenderFlag(), color, true, false, null);
    }

    // ---- properties ----

    /** The key the title of the shape is looked up under: its type name. */
    public String getTitleKey() {
        return getTypeName();
    }

    /** The kind of the shape: its type. */
    public String getKind() {
        return getType();
    }

    /** The size of the shape as a label, in millimetres (width x height). */
    public String getSizeLabel() {
        // The sizes are multiplied by 1000 and cut toward zero by the int cast, not rounded.
        // Example: 1.2347 by 0.5 gives "1234x500".
        return (int) (1000 * sizeX) + "x" + (int) (1000 * sizeY);
    }

    /** The number the shape's type is written under (each kind of shape has its own). */
    public abstract int getTypeId();

    /** The shape's free properties, with its name, type, size and frames (see {@link #addBaseProperties}). */
    public PropertyMap getProperties() {
        PropertyMap map = new PropertyMap();
        // The base keys are put after the free properties, so they win over free properties stored
        // under the same keys.
        map.putAll(properties);
        addBaseProperties(map, -1, getType(), referenceFrame, sizeX, sizeY, shapeFrame, getDocument());
        return map;
    }

    /**
     * Puts the base properties of a shape into the map under the keys {@link ParsedName#buildKey} makes
     * of their names (with the variant given): its type, width and height, its frames and document.
     */
    public void addBaseProperties(PropertyMap map, int variant, String type, CurveData reference, double width,
            double height, CurveData own, Document2 doc) {
        // Every key is built with the same fixed flags; only the name and the variant differ.
        map.put(ParsedName.buildKey("type", variant, -1, false, false, false, false, false), type);
        map.put(ParsedName.buildKey("width", variant, -1, false, false, false, false, false), width);
        map.put(ParsedName.buildKey("height", variant, -1, false, false, false, false, false), height);
        map.put(ParsedName.buildKey("reference", variant, -1, false, false, false, false, false), reference);
        map.put(ParsedName.buildKey("frame", variant, -1, false, false, false, false, false), own);
        map.put(ParsedName.buildKey("document", variant, -1, false, false, false, false, false), doc);
    }

    /**
     * The properties the shape is exported with: the source's, the scope and the shape's own, and an
     * {@link ExportInfo} (how its picture is drawn) under {@link ExportInfo#KEY}.
     */
    public PropertyMap fillProperties(String scope, PropertyMap source) {
        PropertyMap map = new PropertyMap();
        if (source != null) {
            // Later puts win on a shared key: the shape's properties override the source's, and
            // "scope" and the ExportInfo are always set by this method.
            map.putAll(source);
        }
        map.putAll(getProperties());
        map.put("scope", scope);
        map.put(ExportInfo.KEY, new ExportInfo());
        return map;
    }

    /** What the shape's geometry is: its bounds and its size. */
    public PropertyMap getGeometryInfo() {
        PropertyMap map = new PropertyMap();
        map.put("bounds", getBounds());
        map.put("sizeX", sizeX);
        map.put("sizeY", sizeY);
        map.put("sizeZ", sizeZ);
        return map;
    }

    /** The columns the shape's table shows: its centre. */
    public java.util.stream.Stream<Column> streamAttributes() {
        return java.util.stream.Stream.of(CenterKey.values());
    }

    /** The property key of each of the shape's columns: its name. */
    public java.util.Map<Column, String> getPropertyKeys() {
        // LinkedHashMap keeps the columns in the order streamAttributes gives them.
        java.util.Map<Column, String> keys = new java.util.LinkedHashMap<>();
        streamAttributes().forEach(column -> keys.put(column, column.name()));
        return keys;
    }

    /** The placement values of the shape as text: the centre of its frame. */
    public java.util.Map<Column, String> getTransformValues() {
        java.util.Map<Column, String> values = new java.util.LinkedHashMap<>();
        Point4 origin = referenceFrame.getOrigin();
        ReportWriter.put(CenterKey.CENTER_X, origin.x, values);
        ReportWriter.put(CenterKey.CENTER_Y, origin.y, values);
        ReportWriter.put(CenterKey.CENTER_Z, origin.z, values);
        return values;
    }

    /** Sets the property under the column (read back by {@link #getProperty(Column)}); with dirty the shape counts as changed. */
    public boolean setAttribute(Column column, Object value, boolean dirty) {
        properties.put(column, value);
        if (dirty) {
            notifyChanged();
        }
        return true;
    }

    /** The centre of the shape's frame as text (x, y, z). */
    public String getCoordinateText() {
        Point4 origin = referenceFrame.getOrigin();
        // Locale.ROOT keeps the decimal point a '.' whatever the user's locale. Example: "1.500,
        // 0.000, -2.250".
        return String.format(java.util.Locale.ROOT, "%.3f, %.3f, %.3f", origin.x, origin.y, origin.z);
    }

    /** The unit the shape's sizes are given in: the size key, else metres. */
    public String getUnitText() {
        return sizeKey != null ? sizeKey : "m";
    }

    /** The summary rows of the shape: its name, type and size. */
    public List<javafx.util.Pair<String, String>> collectProperties(String scope) {
        List<javafx.util.Pair<String, String>> rows = new ArrayList<>();
        rows.add(new javafx.util.Pair<>("name", getDisplayName()));
        rows.add(new javafx.util.Pair<>("type", getType()));
        rows.add(new javafx.util.Pair<>("size", getSizeLabel()));
        return rows;
    }

    // ---- the picture attached to the shape ----

    public boolean hasImage() {
        return !imageLayers.isEmpty();
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    /** The layer {@code index} of the shape's picture, null when it has no such layer. */
    public app.resource.ParseResult getImageLayer(int index) {
        return index >= 0 && index < imageLayers.size() ? imageLayers.get(index) : null;
    }

    /** Applies what was edited on the shape: rebuilds it when it changed; true when it did. */
    public boolean applyEdit() {
        if (!changed) {
            return false;
        }
        updateGeometry();
        return true;
    }

    // ---- reading and writing ----

    /** The shape as lines of text, each a key, {@link #LINE_SEPARATOR} and a value: its name, tag and size. */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        lines.add("name" + LINE_SEPARATOR + (name != null ? name : ""));
        lines.add("tag" + LINE_SEPARATOR + (tag != null ? tag : ""));
        lines.add("sizeX" + LINE_SEPARATOR + sizeX);
        lines.add("sizeY" + LINE_SEPARATOR + sizeY);
        lines.add("sizeZ" + LINE_SEPARATOR + sizeZ);
        return lines;
    }

    /** Reads back the lines {@link #describe()} writes (others are left to the subclasses). */
    public void readLines(List<String> source, Exporter context) {
        for (String line : source) {
            // The line is split at the first separator, so a value may itself hold "=". A line
            // without a separator is skipped, and unknown keys are ignored.
            int at = line.indexOf(LINE_SEPARATOR);
            if (at < 0) {
                continue;
            }
            String key = line.substring(0, at);
            String value = line.substring(at + LINE_SEPARATOR.length());
            switch (key) {
                // An empty name or tag reads as null, undoing the "" that describe writes for
                // none.
                case "name" -> name = value.isEmpty() ? null : value;
                case "tag" -> tag = value.isEmpty() ? null : value;
                // A size that is not a number makes Double.parseDouble throw
                // NumberFormatException, which ends the reading; lines read before it stay
                // applied.
                case "sizeX" -> sizeX = Double.parseDouble(value);
                case "sizeY" -> sizeY = Double.parseDouble(value);
                case "sizeZ" -> sizeZ = Double.parseDouble(value);
                default -> {
                }
            }
        }
    }

    /** Writes the shape's state: its name, sizes and vertices. */
    public void writeState(Writer2 writer) {
        try {
            // Layout: the name as modified UTF ("" for none), then sizeX, sizeY and sizeZ as
            // doubles, then an int count and three floats per vertex. readState reads the same
            // order, so a change here must be made there too.
            java.io.DataOutputStream out = writer.getStream();
            out.writeUTF(name != null ? name : "");
            out.writeDouble(sizeX);
            out.writeDouble(sizeY);
            out.writeDouble(sizeZ);
            // A shape without vertices writes a count of 0, which readState turns back into null
            // vertices.
            List<Point32> vertices = shapeVertices != null ? shapeVertices : new ArrayList<>();
            out.writeInt(vertices.size());
            for (Point32 p : vertices) {
                out.writeFloat(p.x);
                out.writeFloat(p.y);
                out.writeFloat(p.z);
            }
        } catch (java.io.IOException e) {
            // An IOException is logged and stops the write, so the stream may end partway through
            // the shape.
            Log2.LOGGER.error(Log2.format(e));
        }
    }

    /** Reads what {@link #writeState} wrote; true when it could be read. */
    public boolean readState(java.io.DataInputStream stream, String key, String kind) {
        try {
            // An empty name reads back as null, mirroring the "" that writeState writes for none.
            String read = stream.readUTF();
            name = read.isEmpty() ? null : read;
            sizeX = stream.readDouble();
            sizeY = stream.readDouble();
            sizeZ = stream.readDouble();
            int count = stream.readInt();
            List<Point32> vertices = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                vertices.add(new Point32(stream.readFloat(), stream.readFloat(), stream.readFloat()));
            }
            // Zero vertices become null, the same state as a shape that was written without any.
            shapeVertices = vertices.isEmpty() ? null : vertices;
            return true;
        } catch (java.io.IOException e) {
            // Fields read before the failure keep their new values; false tells the caller the
            // shape is only partly read.
            Log2.LOGGER.debug(Log2.format(e));
            return false;
        }
    }

    // ---- for TubeShape ----

    /** The point the shape starts from on its ground: the origin of its reference frame. */
    public Point32 getBaseDirection() {
        return referenceFrame.getOriginPoint();
    }

    /** The flags the shape's edges are drawn with (its flag bits). */
    public int getEdgeFlags() {
        // The byte widens with its sign: a stored 0x80 comes back as -128. Masking the result
        // still gives the same low bits.
        return flags;
    }

    /** Whether the pointer is over the shape: one of its edges is highlighted. */
    public boolean isHovered() {
        return highlightedEdge >= 0;
    }

    /** Whether the shape is hovered in the view of that title (with the flags of the test). */
    public boolean hitTest(String viewTitle, boolean exact, boolean drawn) {
        return isHovered();
    }

    /** Whether the shape can be picked in the views: not while hidden. */
    public boolean isPickable() {
        return !hidden;
    }

    /** Whether the shape is placed: its vertices are set. */
    public boolean isComplete() {
        return placed && shapeVertices != null && !shapeVertices.isEmpty();
    }

    /** The last vertex of the shape, null when it has none. */
    public Point32 getEndPoint() {
        return shapeVertices == null || shapeVertices.isEmpty() ? null : shapeVertices.get(shapeVertices.size() - 1);
    }

    /** Drops the shape's vertices and frame (it is no longer placed); complete: its labels and properties too. */
    public void clear(boolean complete) {
        shapeVertices = null;
        shapeFrame = null;
        placed = false;
        // The cached bounds are dropped so getBounds no longer reports the old vertices.
        bounds = null;
        if (complete) {
            labels.clear();
            properties.clear();
        }
        // The shape is marked changed and modified even when there was nothing to drop.
        notifyChanged();
    }

    /**
     * Where the ray from the point along the direction hits the shape: its vertex nearest the ray within
     * {@link Settings2#snapTolerance} (the one nearest the origin first); null when none is.
     */
    public ColorPoint getHit(Point4 origin, Vector3 direction) {
        // A zero direction is refused because it has no direction to normalise to.
        if (shapeVertices == null || direction.lengthSquared() == 0) {
            return null;
        }
        // The direction is copied before it is normalised, so the caller's vector keeps its
        // length.
        Vector3 d = new Vector3(direction);
        d.normalize();
        Point32 best = null;
        double bestT = Double.POSITIVE_INFINITY;
        for (Point32 p : shapeVertices) {
            // t is how far along the unit ray the vertex's foot lies. Example: origin (0,0,0) and
            // direction (0,0,2), normalised to (0,0,1), with vertex (0.01,0,5) give t 5.
            double t = (p.x - origin.x) * d.x + (p.y - origin.y) * d.y + (p.z - origin.z) * d.z;
            // q runs from the vertex to its foot on the ray, so its length is the vertex's
            // distance from the ray: 0.01 in the example above.
            double qx = origin.x + t * d.x - p.x, qy = origin.y + t * d.y - p.y, qz = origin.z + t * d.z - p.z;
            // Vertices behind the origin (t below 0) are never hit. Among those within
            // snapTolerance, the smallest t wins, so the hit nearest the origin is kept.
            if (t >= 0 && Math.sqrt(qx * qx + qy * qy + qz * qz) <= Settings2.snapTolerance && t < bestT) {
                best = p;
                bestT = t;
            }
        }
        if (best == null) {
            return null;
        }
        ColorPoint hit = new ColorPointImpl();
        hit.setPosition(best.x, best.y, best.z);
        return hit;
    }

    /** The points the shape is drawn by in the views' overlays: its outline. */
    public List<Point4> getGeometry() {
        return getOutlinePoints(null);
    }

    // ---- for BodyFeature ----

    /** The surface through the shape's vertices (three or more), made with its bounds; null otherwise. */
    protected Surface customSurface;
    /** The material the shape's body is made of, null when none is set. */
    protected Material2 material;
    /** When the shape was made (milliseconds): the stamp its exported files are named by. */
    protected final long stamp = System.currentTimeMillis();
    /** The dates the shape's record starts and ends at, null when it has none. */
    protected java.util.Date startDate;
    protected java.util.Date endDate;

    /** The handles the shape offers in the view: all (move and turn). */
    public Handle[] getHandles(CaptureArea view) {
        return Handle.values();
    }

    /** The path of keys the shape is known by: its type name and its name. */
    public String getKeyPath() {
        // A shape without a name gives the type name and a slash with nothing after it.
        return getTypeName() + "/" + (getName() != null ? getName() : "");
    }

    public long getStamp() {
        // The stamp is set once, when the object is made; two shapes made within the same
        // millisecond share it.
        return stamp;
    }

    public Material2 getMaterial() {
        return material;
    }

    /** The position of the key among the settings' entry names, -1 when it is not one. */
    public int indexOf(String key) {
        for (int i = 0; i < entryNames.length; i++) {
            if (entryNames[i] != null && entryNames[i].equals(key)) {
                return i;
            }
        }
        return -1;
    }

    /** How many vertices the shape has. */
    public int getPointCount() {
        return shapeVertices != null ? shapeVertices.size() : 0;
    }

    /** Moves the shape by a drag, without snapping (see {@link #applyDrag(ActiveDocument, CurveData, Point4, Point4, boolean)}). */
    public boolean applyDrag(ActiveDocument stage, CurveData grid, Point4 start, Point4 end) {
        return applyDrag(stage, grid, start, end, false);
    }

    public java.util.Date getStartDate() {
        return startDate;
    }

    public java.util.Date getEndDate() {
        return endDate;
    }

    /** The name a property is read under for this shape: by default the one asked for. */
    protected ParsedName remapProperty(ParsedName input) {
        return input;
    }

    /** The shape's name as shown with the one it is paired with: by default its own. */
    public String getMergedName() {
        return getNameValue();
    }

    public String getMergedNotes() {
        return getNotesValue();
    }

    public String getMergedDetail() {
        return getDetailValue();
    }

    /** The key of the shape's icon: its type name. */
    public String getIconKey() {
        return getTypeName();
    }

    /**
     * The solid the shape is shown as in a view (the flags and sizes say how the view clips and measures it):
     * by default the face of its vertices, else of its base points.
     */
    public SolidShape getDisplayShape(boolean shown, boolean clipped, double width, int index, double depth,
            boolean forUV, boolean opposite) {
        List<Point32> points = getVertices() != null ? getVertices() : getBasePoints();
        return ShapeFactory.fromOutline(points, null);
    }

    /** How far the shape reaches from its centre: the radius of its bounds (0 when it has none). */
    public double computeReach() {
        BoundingBox box = getBounds();
        // Undefined bounds, as for a shape without vertices, give a reach of 0.
        return box.isDefined() ? box.radius() : 0.0;
    }

    /** The body the shape is drawn with in the 3D views; a shape drawn by its outline has none (null). */
    public Graphic getBody() {
        return null;
    }

    // ---- The first part's shape viewer: Viewer3D, MainFrame6, StatusPanel2, ItemMenuBuilder ----

    /** When the shape was last recalculated (set by its window), null before. */
    protected java.util.Date timestamp;

    /** 1 when the shape is shown, 0 while it is hidden. */
    public int getVisibility() {
        return hidden ? 0 : 1;
    }

    /** 1 while the shape is selected in its lists, 0 when not. */
    public int getViewState() {
        return selected ? 1 : 0;
    }

    /** Whether the shape is built of parts: it has the frames of two ends or more. */
    public boolean hasParts() {
        return frames.size() > 1;
    }

    /** Whether the shape can be transformed as a group (of its ends): it has two frames or more. */
    public boolean isGroupable() {
        return frames.size() >= 2;
    }

    /** Whether the shape can be recalculated: it is built and not locked. */
    public boolean isRecalculable() {
        return !locked && initialized;
    }

    /** Whether the shape has a default action (its recalculation): it is built and not locked. */
    public boolean hasDefaultAction() {
        return !locked && initialized;
    }

    /** The default action recalculates the shape. */
    public void runDefaultAction() {
        // invalidateCache marks the shape unbuilt and changed, and the immediate RECALCULATE_SHAPE
        // then marks it built and unchanged. In this order the shape ends built; in the reverse
        // order it would end unbuilt and changed.
        invalidateCache();
        notifyChange(ChangeType.RECALCULATE_SHAPE, false);
    }

    /** Whether the changes of the shape can be put back: it was modified and is not locked. */
    public boolean canReset() {
        return !locked && modified;
    }

    /** Locks or unlocks the shape; with notify the shape counts as changed. */
    public void setLocked(boolean locked, boolean notify) {
        // Setting the state the shape already has does nothing, so the shape is not marked changed
        // even with notify.
        if (this.locked == locked) {
            return;
        }
        this.locked = locked;
        if (notify) {
            notifyChanged();
        }
    }

    /** Deletes the shape (hides it for good) or takes it back; it counts as changed. */
    public void setDeleted(boolean deleted) {
        // Deleting is hiding with a change mark, and setDeleted(false) shows the shape again.
        // modified is set either way.
        setHidden(deleted, true);
        modified = true;
    }

    public void setTimestamp(java.util.Date timestamp, boolean modify) {
        this.timestamp = timestamp;
        if (modify) {
            modified = true;
        }
    }

    /** Records the change: after a recalculation (not one to come later) the shape is built and unchanged again. */
    public void notifyChange(ChangeType type, boolean later) {
        // Only an immediate recalculation clears the change mark. A recalculation announced for
        // later, or any other type, marks the shape changed and modified.
        if (type == ChangeType.RECALCULATE_SHAPE && !later) {
            initialized = true;
            changed = false;
        } else {
            notifyChanged();
        }
    }

    /** Takes over the state the lists kept for the shape (its properties) and whether it is selected. */
    public void applyState(PropertyMap shapeState, boolean selected) {
        if (shapeState != null) {
            // The state is merged into the properties, so keys absent from it keep their values;
            // the selection is always replaced.
            properties.putAll(shapeState);
        }
        this.selected = selected;
    }

    /** The application the shape is shown in: the program's one. */
    public Application2 getApplication() {
        return Application2.getInstance();
    }

    // ---- ExtrudedPolygon: what its first-commit base Solid gave it, under the shape base ----
    // The polygon solids: the shape's vertices (shapeVertices) are a closed polygon in a plane.

    /** The plane of the polygon (origin on its first point, the normal its z axis), null before it is set. */
    protected CurveData plane;
    /** The polygon itself (its outline in its plane), null before it is set. */
    protected PolygonSurface surface;
    /** Whether the polygon is kept flat when its vertices are moved, and whether they may be edited at all. */
    protected boolean planar;
    protected boolean editable;
    /** Whether the outline closes back to its first vertex. */
    protected boolean closedLoop;
    /** Whether the shape is drawn with its edges, with its faces, and snapped to. */
    protected boolean showEdges;
    protected boolean showFaces;
    protected boolean allowSnap;
    /** The table of the polygon's vertices as the edits move them (over {@link #shapeVertices}). */
    protected final VertexTable handles = new VertexTable(this);
    /** The bounds of the shape in its own coordinates, and in the world's, gathered as it is rebuilt. */
    protected BoundingBox segmentBuilder = new BoundingBox();
    protected BoundingBox tableHandler = new BoundingBox();
    /** The placement of the shape in the world, the one it was built with, and the inverse of the placement. */
    protected geom.Matrix42 transform = identity();
    protected geom.Matrix42 baseTransform = identity();
    protected geom.Matrix42 inverseTransform = identity();
    /** The inner loops of the polygon (holes). */
    protected List<Contour> contours = new ArrayList<>();

    private static geom.Matrix42 identity() {
        geom.Matrix42 m = new geom.Matrix42();
        m.setIdentity();
        return m;
    }

    /** Whether the shape is closed around a volume: its outline is closed. */
    public boolean isClosed() {
        return closedLoop;
    }

    /** Whether the shape encloses an area: a closed outline of three vertices or more. */
    public boolean hasArea() {
        return closedLoop && getPointCount() >= 3;
    }

    /** Whether the shape encloses a volume: a flat polygon does not. */
    public boolean hasVolume() {
        return false;
    }

    /** Whether the shape has side faces: a flat polygon has none. */
    public boolean hasSideFaces() {
        return false;
    }

    /** Whether the shape has inner loops. */
    public boolean hasComponents() {
        return !contours.isEmpty();
    }

    /** The scale of the shape's units to metres: the program's unit scale. */
    public float unitScale() {
        return (float) Settings2.unitScale;
    }

    /** Sets the size of the shape along its frame's x and y axes. */
    public void setSize(double width, double height) {
        sizeX = width;
        sizeY = height;
        notifyChanged();
    }

    /** The width and the depth of the shape (its sizes along x and y), in metres unless local. */
    public double width(boolean local) {
        // local gives sizeX as stored; otherwise it is multiplied by the unit scale. Example: 250
        // with a unit scale of 0.01 gives 2.5.
        return sizeX * (local ? 1 : unitScale());
    }

    public double depth(boolean local) {
        return sizeY * (local ? 1 : unitScale());
    }

    /**
     * Sets the polygon: its vertices, its inner loops and its plane (the polygon's own); with notify the
     * shape counts as changed.
     */
    public void setContour(List<Point32> points, List<Contour> loops, boolean notify) {
        // Both lists are copied, so later edits to the caller's lists do not reach the shape. Null
        // loops mean none.
        shapeVertices = new ArrayList<>(points);
        contours = loops != null ? new ArrayList<>(loops) : new ArrayList<>();
        surface = new PolygonSurface(shapeVertices, false);
        // plane stays null when the points make no valid surface; getPlaneIndex then gives -1 and
        // buildFrames adds no frame.
        plane = surface.isValid() ? new CurveData(surface.getFrame()) : null;
        placed = true;
        // invalidateCache marks the shape changed even without notify; notify adds only the
        // modified mark.
        invalidateCache();
        if (notify) {
            notifyChanged();
        }
    }

    /** The inner loops of the polygon (a copy when asked). */
    public List<Contour> getContours(boolean copy) {
        // Without copy, this is the live list, and edits to it change the polygon's loops.
        return copy ? new ArrayList<>(contours) : contours;
    }

    /** The vertices as a table (their copies), numbered from the current vertex's place (see {@link IndexedPointList}). */
    public IndexedPointList<Point32> vertexList(boolean world) {
        List<Point32> points = new ArrayList<>();
        if (shapeVertices != null) {
            for (Point32 p : shapeVertices) {
                // Each vertex is copied first, so neither the table nor the world transform
                // touches the stored vertices.
                Point32 q = new Point32(p);
                if (world) {
                    transform.transform(q);
                }
                points.add(q);
            }
        }
        // The table is numbered from the current vertex, which is -1 when none is selected.
        return new IndexedPointList<>(points, getSelectedVertex());
    }

    /** The vertex table changed (from the one given): the shape is rebuilt and counts as changed. */
    protected void onVertexTableChanged(IndexedPointList<Point32> oldTable) {
        updateGeometry();
        notifyChange(GeometryProperty.VERTEX_TABLE, oldTable);
    }

    /** Tells that the property changed from the old value: the shape counts as changed. */
    public void notifyChange(Column key, Object oldValue) {
        notifyChanged();
    }

    /**
     * Records the change of the property from the old value: the shape counts as changed (modified when
     * asked) and is rebuilt when asked.
     */
    public void recordChange(Column key, Object oldValue, boolean modify, boolean rebuild, boolean notify) {
        notifyChanged();
        // This runs after notifyChanged has set modified, so modify false clears it again: the
        // shape counts as changed but not modified.
        setModified(modify);
        if (rebuild) {
            updateGeometry();
        }
    }

    /** The placement of the shape in the world (a copy). */
    public geom.Matrix42 worldTransform() {
        // A copy, so callers cannot change the placement through it; getTransform returns the
        // field itself.
        return new geom.Matrix42(transform);
    }

    /** The inverse of the placement (a copy). */
    public geom.Matrix42 inverseWorld() {
        return new geom.Matrix42(inverseTransform);
    }

    /** The placement of the shape as a transform of points. */
    public Transform viewTransform() {
        return new Transform(transform);
    }

    public geom.Matrix42 getTransform() {
        return transform;
    }

    /** Places the shape: its vertices are moved by the transform given. */
    public void setTransform(geom.Matrix42 xform) {
        // The placement and its inverse are set together, so insertVertexAt and inverseWorld
        // always read an inverse that matches the placement.
        transform.set(xform);
        inverseTransform.set(xform);
        inverseTransform.invert();
    }

    /** Whether the shape can be moved by a transform of the views: yes. */
    public boolean isTransformable() {
        return true;
    }

    /** Moves the shape's vertices by the matrix and rebuilds it. */
    public void applyTransform(geom.Matrix42 m) {
        if (shapeVertices == null) {
            return;
        }
        for (Point32 p : shapeVertices) {
            m.transform(p);
        }
        invalidateCache();
        updateGeometry();
        notifyChanged();
    }

    /** The points moved by the transform (null: as they are), as world points; null for none. */
    public List<Point4> project(List<Point32> points, Transform tx) {
        if (points == null) {
            return null;
        }
        List<Point4> result = new ArrayList<>(points.size());
        for (Point32 p : points) {
            Point4 q = new Point4(p);
            if (tx != null) {
                tx.transform(q);
            }
            result.add(q);
        }
        return result;
    }

    /** Drops the bounds gathered so far (in the shape's coordinates and the world's); they are gathered again. */
    public void resetBounds(boolean keep) {
        segmentBuilder = new BoundingBox();
        tableHandler = new BoundingBox();
        bounds = keep ? bounds : null;
    }

    /** The vertex, in the shape's own coordinates (local) or placed in the world. */
    public Point32 getVertex(int index, boolean local) {
        // The vertex is copied before the placement is applied, so stored vertices stay in the
        // shape's own coordinates. An index out of range throws from the list.
        Point32 p = new Point32(getVertex(index));
        if (!local) {
            transform.transform(p);
        }
        return p;
    }

    /** The vertex as a world point, null when there is no such vertex. */
    public Point4 getPoint(int index) {
        if (shapeVertices == null || index < 0 || index >= shapeVertices.size()) {
            return null;
        }
        return new Point4(getVertex(index, false));
    }

    /** The ends of the edge from vertex i to the next (the last to the first), null when none. */
    public Point32[] getEdgeEndpoints(int index, boolean local) {
        int n = getPointCount();
        if (index < 0 || index >= n) {
            return null;
        }
        // The modulo joins the last vertex to the first. Example: with 4 vertices, edge 3 runs
        // from vertex 3 to vertex 0.
        return new Point32[] { getVertex(index, local), getVertex((index + 1) % n, local) };
    }

    /** The points of the face: a flat polygon has one, its vertices; null for another face. */
    public List<Point32> getOutlinePoints(int face, boolean local) {
        if (face != 0 || shapeVertices == null) {
            return null;
        }
        List<Point32> result = new ArrayList<>();
        for (int i = 0; i < shapeVertices.size(); i++) {
            result.add(getVertex(i, local));
        }
        return result;
    }

    /** The area of the polygon (in square metres). */
    public double getTotalArea() {
        // Fewer than three vertices enclose nothing, so the area is 0.
        if (shapeVertices == null || shapeVertices.size() < 3) {
            return 0;
        }
        // The polygon is split into a fan of triangles from the first vertex, and the cross
        // products of each triangle's sides are summed. Half the length of the sum is the area of
        // a flat polygon, concave ones included, because fan triangles lying outside it cancel by
        // sign.
        Point32 o = shapeVertices.get(0);
        double ax = 0, ay = 0, az = 0;
        for (int i = 1; i + 1 < shapeVertices.size(); i++) {
            Point32 a = shapeVertices.get(i);
            Point32 b = shapeVertices.get(i + 1);
            double ux = a.x - o.x, uy = a.y - o.y, uz = a.z - o.z;
            double vx = b.x - o.x, vy = b.y - o.y, vz = b.z - o.z;
            ax += uy * vz - uz * vy;
            ay += uz * vx - ux * vz;
            az += ux * vy - uy * vx;
        }
        // Example: the unit square (0,0,0), (1,0,0), (1,1,0), (0,1,0) gives z products 1 and 1, a
        // sum of 2 and an area of 1. That is then multiplied by the unit scale squared, since an
        // area has two lengths.
        double scale = unitScale();
        return 0.5 * Math.sqrt(ax * ax + ay * ay + az * az) * scale * scale;
    }

    public double getSurfaceArea() {
        return getTotalArea();
    }

    /** The volume the shape encloses: none for a flat polygon. */
    public double computeVolume() {
        return 0;
    }

    /** Whether the point lies on the polygon (within its outline and on its plane). */
    public boolean containsPoint(double x, double y, double z) {
        return surface != null && surface.contains(x, y, z) && surface.distance(x, y, z) <= Tolerance.MIN_LENGTH;
    }

    /** Whether the region selects the shape: it covers the polygon's outline. */
    public boolean intersects(RegionSelector region) {
        return region.coversPolyline(project(shapeVertices, viewTransform()), closedLoop);
    }

    /** Whether the probe's ray meets the shape's bounds. */
    public boolean hitTest(Probe probe) {
        return probe.intersects(getBounds());
    }

    /** How the property may be edited: not the ones of a locked shape. */
    public ButtonState getPropertyAccess(Column column, Object value) {
        return isLocked() ? ButtonState.READ_ONLY : ButtonState.ENABLED;
    }

    /** Reads the size from a property text (width and depth as key=value pairs); false when a key is unknown. */
    @Deprecated
    public boolean setFromString(String text) {
        // Empty text, or text that parses to nothing, changes nothing and reports success.
        if (text == null || text.isEmpty()) {
            return true;
        }
        PropertyMap values = EdgeRenderer.parse(text);
        if (values == null) {
            return true;
        }
        boolean ok = true;
        for (Object entry : values.entries()) {
            java.util.Map.Entry<?, ?> e = (java.util.Map.Entry<?, ?>) entry;
            // Keys are compared case-insensitively. An unknown key makes the result false, but the
            // known keys in the same text are still applied.
            switch (String.valueOf(e.getKey()).toLowerCase()) {
                // A value that is not a number makes Double.parseDouble throw
                // NumberFormatException.
                case "width" -> sizeX = Double.parseDouble(String.valueOf(e.getValue()));
                case "depth" -> sizeY = Double.parseDouble(String.valueOf(e.getValue()));
                default -> ok = false;
            }
        }
        return ok;
    }

    /** The counts of the shape's lines, triangles, normals and faces as a flat polygon draws it. */
    public int getLineCount() {
        return getPointCount();
    }

    public int getTriangleCount() {
        // A fan of n vertices has n - 2 triangles, and fewer than three vertices give 0. Example:
        // a pentagon gives 3.
        return Math.max(0, getPointCount() - 2);
    }

    public int getNormalCount() {
        return 1;
    }

    public int getFaceCount() {
        return getPointCount() >= 3 ? 1 : 0;
    }

    /** The index of the drawn vertex for a vertex of the table, and back: the same by default. */
    public int mapIndexForward(int controlIndex) {
        return controlIndex;
    }

    public int mapIndexBackward(int geometryIndex) {
        return geometryIndex;
    }

    /** The face picked at (x, y) in the view: the polygon's (0) when the pick meets it, else -1. */
    public int findNearestControl(int x, int y, CaptureArea view, Point4 last, double radius) {
        Intersection ray = new Intersection(view, null, new Point2(x, y), getDocument());
        return surface != null && surface.intersect(ray.point, ray.ray, false, Double.POSITIVE_INFINITY) != null ? 0 : -1;
    }

    /** A press on a face of the shape in the view: as on a vertex (see {@link #selectAt}). */
    public boolean handleFacePress(ActiveDocument stage, CaptureArea cam, DragInfo drag, int x, int y, Point4 seed,
            boolean request, HitFlags hit) {
        return selectAt(stage, cam, drag, x, y, seed, request, hit);
    }

    /** Inserts a vertex at the point (null: none) after the current vertex; true when one was. */
    public boolean insertVertexAt(DragInfo drag, Point4 point) {
        if (point == null || shapeVertices == null || !editable) {
            return false;
        }
        Point32 local = new Point32(point);
        // The world point is taken into the shape's own coordinates by the inverse placement, the
        // frame the stored vertices are kept in.
        inverseTransform.transform(local);
        // The new vertex goes after the current one. With none selected (-1), it goes first, at
        // index 0.
        shapeVertices.add(getSelectedVertex() + 1, local);
        invalidateCache();
        updateGeometry();
        return true;
    }

    /** Deletes the vertex (of a polygon of more than three); not of a locked shape. */
    public void deleteVertex(ActiveDocument stage, int index, boolean user) {
        // A polygon keeps at least three vertices. A locked shape or an index out of range leaves
        // it untouched.
        if (locked || shapeVertices == null || shapeVertices.size() <= 3 || index < 0 || index >= shapeVertices.size()) {
            return;
        }
        shapeVertices.remove(index);
        // The index is removed by value (List.remove(Object)), not by position.
        selectedVertices.remove(Integer.valueOf(index));
        // Selected indices past the deleted one move down by one, so they keep naming the same
        // vertices. Example: deleting vertex 2 turns the selection [4, 1] into [3, 1].
        selectedVertices.replaceAll(v -> v > index ? v - 1 : v);
        invalidateCache();
        updateGeometry();
        notifyChanged();
    }

    /** Inserts a copy of the vertex after it; not in a locked shape. */
    public void insertVertex(ActiveDocument stage, int index, boolean user) {
        if (locked || shapeVertices == null || index < 0 || index >= shapeVertices.size()) {
            return;
        }
        // A new Point32 is put at index + 1: it starts at the vertex's position but is a separate
        // object and moves apart from it.
        shapeVertices.add(index + 1, new Point32(shapeVertices.get(index)));
        invalidateCache();
        updateGeometry();
        notifyChanged();
    }

    /** How the shape is picked in the views: by its vertices (1) while editable, else not (-1). */
    public int getPickMode() {
        return editable ? 1 : -1;
    }

    /** The frame the shape is edited in: its placement. */
    public geom.Matrix42 getReferenceTransform() {
        return worldTransform();
    }

    /** The lines the shape is described by in its tip: its name and size. */
    public List<String> getDescriptionLines() {
        List<String> lines = new ArrayList<>();
        lines.add(getDisplayName());
        lines.add(getSizeLabel());
        return lines;
    }

    /** Whether the shape's vertices can be edited, snapped to, and the shape extruded. */
    public boolean isEditable() {
        return editable;
    }

    public boolean supportsSnap() {
        return allowSnap;
    }

    public boolean supportsExtrude() {
        return false;
    }

    /** The bytes {@link #writeBinary} writes: the count and three floats a vertex. */
    public int getSerializedSize() {
        // The count takes 4 bytes and each vertex 12 (three 4-byte floats). Example: a quad gives
        // 4 + 48 = 52.
        return 4 + 12 * getPointCount();
    }

    /** Writes the polygon's vertices; false when it has none. */
    public boolean writeBinary(java.nio.ByteBuffer stream) {
        if (shapeVertices == null) {
            return false;
        }
        PolygonSurface.write(stream, shapeVertices);
        return true;
    }

    /** The state an edit starts from, completed with the placement and the vertices. */
    public PropertyMap completeState(PropertyMap state) {
        state.put("transform", worldTransform());
        state.put("vertices", vertexList(false));
        return state;
    }

    /** Whether the shape is selected in the view of that id (exact: and hovered there, see {@link #hitTest(String, boolean, boolean)}). */
    public boolean isSelectedIn(String viewId, boolean exact, boolean drawn) {
        // With exact, the shape must also be hovered.
        return selected && (!exact || hitTest(viewId, exact, drawn));
    }

    /** Whether the shape is drawn highlighted: selected or hovered. */
    public boolean isHighlighted() {
        return selected || isHovered();
    }

    /** Whether the shape is in a state its edits are taken in: not locked, not hidden. */
    public boolean isEditableState() {
        return !locked && !hidden;
    }

    /** Whether the shape is drawn with its edges, its faces, an outline. */
    public boolean showsEdges() {
        return showEdges;
    }

    public boolean showsFaces() {
        return showFaces;
    }

    public boolean hasOutline() {
        return closedLoop;
    }

    /** The name of the group the shape's nodes are drawn in, in the view of that id. */
    public String getGroupName(String viewId) {
        // The "@" and the view id are added only when an id is given.
        return getKeyPath() + (viewId != null ? "@" + viewId : "");
    }

    /** The node the shape's geometry is built into for the view: its labels. */
    public org.jogamp.java3d.BranchGroup createBranchGroup(CaptureArea view) {
        org.jogamp.java3d.BranchGroup node = new org.jogamp.java3d.BranchGroup();
        addLabels(node, view);
        return node;
    }

    /** The geometry of the shape for the views: its face. */
    public Object createGeometryNode() {
        return getDisplayShape(true, false, 0, 0, 0, false, false);
    }

    /** Makes sure the shape is built before it is drawn (again when asked). */
    public void prepare(boolean force) {
        // With force, the shape is rebuilt even when it is already built.
        if (force || !initialized) {
            updateGeometry();
            initialized = true;
        }
    }

    /** The texture the shape is drawn with, and the settings of its textures; null when it has none. */
    protected org.jogamp.java3d.Texture texture;
    protected TextureSettings textureSettings;

    public org.jogamp.java3d.Texture texture() {
        return texture;
    }

    /** The settings of the shape's textures (a copy when asked); null when it has none. */
    public TextureSettings textureInfo(boolean copy) {
        return textureSettings;
    }

    /** Makes the vertex the current one (the first selected); with notify the shape counts as changed. */
    public void selectPoint(int index, boolean notify) {
        // As in selectAt, the index is removed by value and put in front, so it is held once and
        // becomes the current vertex.
        selectedVertices.remove(Integer.valueOf(index));
        selectedVertices.add(0, index);
        if (notify) {
            notifyChanged();
        }
    }

    /** What is under the pointer on the shape: the highlighted edge, else the current vertex; null when nothing. */
    public HitInfo currentHit() {
        // The highlighted edge is preferred over the selected vertex when both exist.
        if (highlightedEdge >= 0) {
            return new HitInfo(ElementKind.EDGE, highlightedEdge, HitSource.SCENE);
        }
        int vertex = getSelectedVertex();
        return vertex >= 0 ? new HitInfo(ElementKind.VERTEX, vertex, HitSource.SCENE) : null;
    }

    /** The key path of the shape's type: its type name and number. */
    public String getPathKey(int typeId) {
        return getTypeName() + "/" + typeId;
    }

    /** The face the polygon's vertices lie in: the base (0); -1 before it has a plane. */
    public int getPlaneIndex() {
        return plane != null ? 0 : -1;
    }

    /** Builds the frames of the shape from its plane: its one frame. */
    public void buildFrames() {
        frames.clear();
        if (plane != null) {
            frames.add(new CurveData(plane));
        }
    }

    /**
     * The shape's frames for its placement: the one at the centre of its own bounds, the placement (the
     * identity for none) and the placement's inverse; null while the bounds are empty.
     */
    public geom.Matrix42[] alignTransforms(geom.Matrix42 placement, BoundingBox local) {
        if (local == null || !local.isDefined()) {
            return null;
        }
        // base is only a translation to the centre of the local bounds. The placement is copied
        // before it is inverted, so the argument stays as given.
        geom.Matrix42 base = identity();
        base.setTranslation(new org.jogamp.vecmath.Vector3d(local.center().x, local.center().y, local.center().z));
        geom.Matrix42 xform = placement != null ? new geom.Matrix42(placement) : identity();
        geom.Matrix42 inverse = new geom.Matrix42(xform);
        inverse.invert();
        return new geom.Matrix42[] { base, xform, inverse };
    }

    /**
     * The shape as an element of the model: named by its type, its name as value, with the attributes it was
     * read with and whether it is shown ({@code visible}); a new element each time.
     */
    public Element2 getElement() {
        Element2 element = new Element2();
        element.setName(getTypeName());
        element.setValue(name);
        // A fresh map is made each time, so changing the element's attributes leaves the shape's
        // untouched. "visible" is put last, so it wins over a value read with the shape.
        PropertyMap map = new PropertyMap();
        if (attributes != null) {
            map.putAll(attributes);
        }
        map.put("visible", !hidden);
        element.setAttributes(map);
        return element;
    }

    // ---- The shape as a node of the scene: placement matrix, state, scene and stream forms ----

    /** The share of its extent a shape's vertex markers take (the ratio the shape kinds draw them with). */
    protected static final float MARKER_RATIO = 0.15f;

    /** How opaque the shape is drawn in the 3D views (1: solid). */
    protected float opacity = 1f;
    /** The bounds in world coordinates (those of a shape placed by its matrix), null until computed. */
    protected BoundingBox worldBounds;

    /** Sets the flag bits; with notify the shape counts as changed. */
    public void setFlags(long flags, boolean notify) {
        // Only the low eight bits are kept. Example: 0x1FF is stored as 0xFF.
        this.flags = (byte) flags;
        if (notify) {
            notifyChanged();
        }
    }

    /** Sets how opaque the shape is drawn (0 to 1); with notify the shape counts as changed. */
    public void setOpacity(float opacity, boolean notify) {
        // The opacity is clamped to the range 0 to 1. Example: 1.4 gives 1, and -0.2 gives 0.
        this.opacity = Math.max(0f, Math.min(1f, opacity));
        if (notify) {
            notifyChanged();
        }
    }

    /** Lets go of the shape: its vertices, frame, labels and properties are dropped and it leaves its context. */
    public void dispose() {
        // clear(true) runs first, so labels and properties go too, then the context is let go.
        clear(true);
        context = null;
    }

    /** The placement matrix of the shape: its reference frame (axes as columns, origin as translation). */
    public geom.Matrix42 getMatrix() {
        return referenceFrame.getMatrix();
    }

    /** Places the shape by the matrix (null: the default frame, at the origin). */
    public void setMatrix(geom.Matrix42 matrix) {
        // Null resets the frame to a default CurveData, so this setter never leaves referenceFrame
        // null.
        referenceFrame = matrix != null ? new CurveData(matrix) : new CurveData();
    }

    /** The inverse of the placement matrix (world to the shape's frame). */
    public geom.Matrix42 getInverseMatrix() {
        geom.Matrix42 inverse = getMatrix();
        inverse.invert();
        return inverse;
    }

    /** The frame of the shape itself within its placement frame; the identity while it has none. */
    public geom.Matrix42 getOffsetMatrix() {
        geom.Matrix42 offset = new geom.Matrix42();
        offset.setIdentity();
        if (shapeFrame != null) {
            // The inverse placement times the shape's own frame gives that frame expressed in the
            // placement frame.
            offset.mul(getInverseMatrix(), shapeFrame.getMatrix());
        }
        return offset;
    }

    /** The transform the shape is drawn with in the views: its placement. */
    public Transform getDisplayTransform() {
        return new Transform(getMatrix());
    }

    /** The centre of the shape's bounds, null when it has none. */
    public Point32 computeBounds() {
        BoundingBox box = getBounds();
        if (!BoundingBox.isSet(box)) {
            return null;
        }
        return new Point32((float) box.getCenter().x, (float) box.getCenter().y, (float) box.getCenter().z);
    }

    /** Whether the shape has something to draw: its vertices are set and it is not hidden. */
    public boolean hasRenderableChild() {
        return !hidden && shapeVertices != null && !shapeVertices.isEmpty();
    }

    /** The share of the shape's extent its markers and bounding radius take. */
    public float getRadiusFactor() {
        return MARKER_RATIO;
    }

    /** The scale of the shape: its size along its frame's x axis. */
    public float getScale() {
        return (float) getScaleX();
    }

    /** The size of the markers drawn on the shape's vertices. */
    public float getSize() {
        return markerSize;
    }

    /** Sets the size of the markers drawn on the vertices; with notify the shape counts as changed. */
    public void setSize(float size, boolean notify) {
        markerSize = size;
        if (notify) {
            notifyChanged();
        }
    }

    /** The radius of the sphere around the shape: that of its bounds (0 when it has none). */
    public float getBoundingRadius() {
        return (float) computeReach();
    }

    /**
     * The 3D shape of another shape for a view: its outline (the points of {@link #getGeometry()}, closed) in its
     * appearance and opacity; null when it has fewer than two points.
     */
    public org.jogamp.java3d.Shape3D createShape(AbstractShape shape, CaptureArea view) {
        // A null shape, or fewer than two points, makes no line and gives null.
        List<Point4> points = shape != null ? shape.getGeometry() : null;
        if (points == null || points.size() < 2) {
            return null;
        }
        // The strip has one coordinate more than there are points, because the last repeats the
        // first to close it. Example: four points give five coordinates, the fifth at point 0.
        org.jogamp.java3d.LineStripArray lines = new org.jogamp.java3d.LineStripArray(points.size() + 1,
                org.jogamp.java3d.GeometryArray.COORDINATES, new int[] {points.size() + 1});
        for (int i = 0; i <= points.size(); i++) {
            Point4 p = points.get(i % points.size());
            lines.setCoordinate(i, new org.jogamp.vecmath.Point3d(p.x, p.y, p.z));
        }
        // The appearance and opacity used are those of the shape passed in, not of this shape.
        org.jogamp.java3d.Appearance appearance = shape.getAppearance();
        // Transparency is one minus opacity: opacity 1 draws solid (0), and 0.25 gives 0.75. This
        // replaces the 0.5 set by getAppearance.
        appearance.setTransparencyAttributes(new org.jogamp.java3d.TransparencyAttributes(
                org.jogamp.java3d.TransparencyAttributes.BLENDED, 1f - shape.opacity));
        return new org.jogamp.java3d.Shape3D(lines, appearance);
    }

    /** Writes the shape to the stream with its kind first (its type id), as {@link GraphicFactory} reads it back. */
    public void writeTo(Writer2 writer) {
        try {
            // The type id goes first so a reader can choose the kind before reading the state.
            // When the id cannot be written, the state is not written either.
            writer.getStream().writeInt(getTypeId());
        } catch (java.io.IOException e) {
            Log2.LOGGER.error(Log2.format(e));
            return;
        }
        writeState(writer);
    }

    /** Gives the shape to the document; with notify it counts as changed, with select it is selected. */
    public void setOwner(Document2 owner, boolean notify, boolean select) {
        // The current event bus is kept and only the document changes; select can set the
        // selection but never clears it.
        init(eventBus, owner);
        if (select) {
            selected = true;
        }
        if (notify) {
            notifyChanged();
        }
    }

    /** The shape was set up (given its bus and document): what is derived from its vertices is built anew. */
    public void onInit() {
        invalidateCache();
        updateGeometry();
    }

    /** Marks the shape as selected or not. */
    public void setSelectedFlag(boolean selected) {
        this.selected = selected;
    }

    /** Whether the shape is valid: it has vertices. */
    public boolean isValid() {
        return getValidity() > 0;
    }

    // The 001 shape base's own state and hooks, which a round shape (the sphere) overrides:
    // the base has no radius, no handles of its own and no edit steps.

    /** The radius of a round shape, in model units; 0 while it has none. */
    protected float radius;
    /** Whether the shape was set up ({@link #initialize()}) and may be drawn and edited. */
    protected boolean valid;
    /** The bounds of the shape round its own origin, and round its place in the model. */
    protected BoundingBox minBox = new BoundingBox();
    protected BoundingBox maxBox = new BoundingBox();
    /** The pick margin round the shape, in model units. */
    protected float margin;
    /** The clicks of the last press (2: a double click). */
    protected int clickCount;
    /** The key of the filter that read coordinates are mapped by; null: read as written. */
    protected String filterKey;
    /** The centre of the shape and its rotation about it. */
    protected geometry.Vec3 center = new geometry.Vec3();
    protected geometry.Matrix4 rotation = AngleMath.identity();
    /** The anchor the shape was last placed by, and the point it was placed at. */
    protected Anchor anchor;
    protected geometry.Vec3 anchorPoint;
    /** The named flags of the shape (set by {@link #setFlag}). */
    protected final java.util.Map<String, Boolean> namedFlags = new java.util.HashMap<>();

    /** Whether the shape has a radius: the base has none. */
    public boolean hasRadius() {
        return false;
    }

    /** The radius, in model units, or in world units (times the unit scale) when scaled. */
    public float getRadius(boolean scaled) {
        return scaled ? radius * unitScale() : radius;
    }

    /** Sets the radius (model units, its sign dropped) and rebuilds the shape. */
    public void setRadius(double r, boolean adjusting) {
        // The radius is stored without its sign, so -2 and 2 give the same radius, and it is
        // narrowed to float.
        radius = (float) Math.abs(r);
        invalidateCache();
        updateGeometry();
        // STRUCTURE_MODIFIED is not a recalculation, so the shape is marked changed whether or not
        // it is adjusting.
        notifyChange(ChangeType.STRUCTURE_MODIFIED, adjusting);
    }

    /** Sets the radius given in world units. */
    public void setRadiusScaled(double r, boolean adjusting) {
        // This converts world units to model units. Example: 3 with a unit scale of 0.5 gives a
        // radius of 6.
        setRadius(r / unitScale(), adjusting);
    }

    /** The scale of the handles: the world radius. */
    public float getRadiusScale() {
        return getRadius(true);
    }

    /** The centre of the shape (a copy). */
    public geometry.Vec3 getCenter() {
        return new geometry.Vec3(center);
    }

    /** The centre as a point of the model. */
    public geometry.Vector34 getCenterVector() {
        return new geometry.Vector34(center);
    }

    /** Moves the centre to the point (none: kept). */
    public void setCenter(geometry.Vec3 point) {
        if (point != null) {
            setCoordinates(point.x, point.y, point.z);
        }
    }

    /** Moves the centre to the point (none: kept). */
    public void setCenterPoint(geometry.Vec3 point) {
        setCenter(point);
    }

    /** Moves the centre to x, y, z. */
    public void setCoordinates(float x, float y, float z) {
        center.set(x, y, z);
        // This only marks the shape unbuilt and changed; bounds and other derived geometry wait
        // for the next rebuild.
        invalidateCache();
    }

    /** Moves the centre to the model point. */
    public void setPosition(geometry.Vector34 point) {
        if (point != null) {
            setCoordinates((float) point.x, (float) point.y, (float) point.z);
        }
    }

    /** Records the anchor the shape was placed by and the point it was placed at. */
    public void setAnchor(Anchor anchor, geometry.Vec3 point) {
        this.anchor = anchor;
        this.anchorPoint = point != null ? new geometry.Vec3(point) : null;
    }

    /** The rotation of the shape about its centre. */
    public geometry.Matrix4 getRotation() {
        // The field itself is returned, so changing it turns the shape without invalidateCache
        // being called.
        return rotation;
    }

    /** Sets the rotation of the shape about its centre (none: the identity). */
    public void setRotation(geometry.Matrix4 m) {
        // The matrix is copied, so later changes to the caller's matrix do not turn the shape;
        // null gives the identity.
        rotation = m != null ? new geometry.Matrix4(m) : AngleMath.identity();
        invalidateCache();
    }

    /** The inverse of the rotation. */
    public geometry.Matrix4 getInverseRotation() {
        return AngleMath.invert(new geometry.Matrix4(rotation));
    }

    /** The shape's place in the model: its rotation, moved to its centre. */
    public geometry.Matrix4 getWorldTransform() {
        // The rotation is copied, then given the centre as its translation: rotate about the
        // origin, then move to the centre.
        final geometry.Matrix4 m = new geometry.Matrix4(rotation);
        m.setTranslation(new org.jogamp.vecmath.Vector3d(center.x, center.y, center.z));
        return m;
    }

    /** Takes the bounds round the shape's place as its bounds (none set: from its vertices). */
    public void refreshBounds() {
        // The bounds round the placed shape win when they are defined; otherwise bounds and
        // surface are built from the vertices.
        if (maxBox != null && maxBox.isDefined()) {
            bounds = maxBox.copy();
        } else {
            updateBounds();
        }
    }

    /** Sets the shape up once its values are given: it is valid and its geometry is built. */
    public void initialize() {
        valid = true;
        updateGeometry();
    }

    /** Keeps a free property (see {@link #getProperty(String)}). */
    public void putProperty(String key, Object value, boolean notify) {
        properties.put(key, value);
        if (notify) {
            notifyChanged();
        }
    }

    /** Sets a named flag of the shape. */
    public void setFlag(String key, boolean value) {
        namedFlags.put(key, value);
    }

    /** The step of the editing the shape is at: the base is not edited in steps. */
    public int getEditStep() {
        return 0;
    }

    /** The position of a handle: the base has none. */
    public geometry.Vec3 getHandlePosition(int index, boolean local) {
        return null;
    }

    /** The properties not shown, with their labels: none in the base. */
    public java.util.Map<Column, String> getHiddenProperties() {
        return new java.util.LinkedHashMap<>();
    }

    /** Adds the keys to the map of hidden properties. */
    public void hideProperties(java.util.Map<Column, String> map, Action2[] keys) {
        for (Action2 key : keys) {
            // Keys that are not columns are skipped.
            if (key instanceof Column) {
                hideProperty((Column) key, map);
            }
        }
    }

    /** Adds the key, labelled by its name, to the map of hidden properties. */
    public void hideProperty(Column key, java.util.Map<Column, String> map) {
        map.put(key, key.name());
    }

    /** Whether a click may select the shape. */
    public boolean isSelectable() {
        return true;
    }

    /** Whether the shape takes the pointer while it is being made: the base does not. */
    public boolean isInteractive(AxisHandles handles, Capturable view) {
        return false;
    }

    public boolean isSolid() {
        return false;
    }

    public boolean isFilled() {
        return false;
    }

    public boolean isTwoDimensional() {
        return true;
    }

    public boolean supportsSubdivision() {
        return false;
    }

    /** The number of points the shape can be snapped to: its vertices. */
    public int getSnapCount() {
        return getPointCount();
    }

    /** The flags the shape is rendered, picked, selected and bounded with: none in the base. */
    public int getRenderFlags() {
        return 0;
    }

    public int getPickFlags() {
        return 0;
    }

    public int getSelectFlags() {
        return 0;
    }

    public int getBoundsFlags() {
        return 0;
    }

    /** Ends the editing of the shape: the base keeps nothing while edited. */
    public boolean endEditing() {
        return false;
    }

    /** The editor changed (another tool or filter): the base keeps nothing of it. */
    public void onEditorChanged(Object source, Filter2 filter) {
    }

    /** A click while the shape is made: the base is not made by clicks. */
    public void handleClick(AxisHandles handles, Capturable view, geometry.Vector34 point, geometry.Vector3 direction,
            EntryCloser closer, boolean retry) {
    }

    /** A pointer event on a step of the making: the base is not made in steps. */
    public void handlePointerEvent(AxisHandles handles, Capturable view, geometry.Vector34 point, int step,
            EntryCloser closer, boolean click) {
    }

    /** A double click on the shape: not taken by the base. */
    public boolean handleDoubleClick(String name, AxisHandles handles, Capturable view, PointerEvent event, int x, int y,
            geometry.Vector34 point, boolean retry, EntryCloser closer) {
        return false;
    }

    /** A drag on the shape: not taken by the base. */
    public boolean handleMouseDrag(AxisHandles handles, Capturable view, PointerEvent event, int x, int y,
            geometry.Vector34 point, boolean retry, EntryCloser closer) {
        return false;
    }

    /** A release on the shape: not taken by the base. */
    public boolean handleMouseRelease(AxisHandles handles, Capturable view, PointerEvent event, int x, int y,
            geometry.Vector34 point, boolean retry, EntryCloser closer) {
        return false;
    }

    /** The lines the shape is reported by: its label (or the fallback) after the abbreviation. */
    public List<String> getInfoLines(geometry.RotationMatrix frame, String abbreviation, String fallback) {
        final List<String> lines = new ArrayList<>();
        // An empty label falls back too. With neither a label nor a fallback, the line is the
        // abbreviation followed by a space.
        final String name = label != null && !label.isEmpty() ? label : fallback;
        lines.add(abbreviation + " " + (name != null ? name : ""));
        return lines;
    }

    /** The lines of the shape's tooltip: none in the base. */
    public Object getTooltipLines() {
        return new ArrayList<String>();
    }

    /** The shape was added to its document: the base has nothing to add with it. */
    public void onAddedToDocument() {
    }

    /** A point of the shape as the report shows it: its x, y and z scaled by the frame, after the label if one is given. */
    public String formatCenter(geometry.Vec3 point, geometry.RotationMatrix frame, String label) {
        final String text = ReportWriter.formatScaled(point.x, frame) + " " + ReportWriter.formatScaled(point.y, frame) + " "
                + ReportWriter.formatScaled(point.z, frame);
        return label != null ? label + " " + text : text;
    }

    /** The model the shape is drawn and exported by: the base has none. */
    public ShapeModel createShapeModel() {
        return null;
    }

    /** The model the shape is rendered by, at the detail asked: the base has none. */
    public ShapeModel createRenderModel(boolean threading, boolean main, double detail, int brush, double edge,
            boolean global, boolean body) {
        return null;
    }

    /** Scatters points over the shape's surface into the sampler: the base has no surface to scatter over. */
    public void scatterPoints(sampling.Sampler sampler, ProgressPanel progress, double total) {
    }

    /** Draws the shape's bounds into the view for debugging: a marker at each of their corners. */
    public void paintDebug(CaptureArea view, java.awt.Graphics2D g) {
        final BoundingBox box = getBounds();
        if (box == null || !box.isDefined()) {
            return;
        }
        final geometry.Vector34 min = box.getMin(), max = box.getMax();
        // The three low bits of i choose min or max for x, y and z, which gives the eight corners.
        // Example: i = 5 (binary 101) is (max.x, min.y, max.z).
        for (int i = 0; i < 8; i++) {
            Painter.drawVertex(new Point4((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y,
                    (i & 4) == 0 ? min.z : max.z), 4, view, g, java.awt.Color.MAGENTA, java.awt.Color.MAGENTA, false, true, null);
        }
    }

    /** Builds the shape's volume from the contents between the filters: the base has no volume. */
    public volume.Flags3 buildGeometry(List<Bits> ingredients, List<Element3> filters, boolean positive, int quality) {
        return null;
    }

    /** The level of detail the shape's models are made at (0: the plainest). */
    protected int detailLevel;

    public int getDetailLevel() {
        return detailLevel;
    }

    /** The document above the shape's document; null at the top or without a document. */
    public Document2 getParentDocument() {
        return document != null ? document.getParent() : null;
    }
}
