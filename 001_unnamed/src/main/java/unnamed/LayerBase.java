package unnamed;

import clipping.FilterEntry;

import geometry.Matrix4;
import geometry.Vec3;

import java.awt.Window;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;

import geometry.Vector34;

/**
 * A layer of a project document: an entry that stands over a region of the document's points (its
 * selection, a node of the scene) with a placement matrix, an opacity and child entries. It writes
 * its placement as parameter lines and records the changes of its properties. What a
 * layer holds (its type, its mesh, how it is read and written) is said by the layer itself.
 */
public abstract class LayerBase extends BaseShape {

    /** The property fired when the points a layer shows are switched on or off. */
    public static final String SHOW_POINTS_CODE = "showPoints";

    /** The region of the document's points the layer stands over (null: none yet). */
    protected Node4 selection;
    /** The project document the layer's entries are read into. */
    protected Document3 project;
    /** The box the layer covers: its selection's box (empty while it has none). */
    protected BoundingBox bounds = new BoundingBox();

    private Node4 parent;
    /**
     * Starts at the identity, so a new layer is not moved.
     */
    private Matrix4 matrix = AngleMath.identity();
    private float opacity = 1.0f;
    private boolean partsVisible = true;

    protected LayerBase(Application2 application, Document3 document) {
        super(application, document);
        // project starts as the construction document; initialize() replaces it.
        this.project = document;
    }

    /** The code the entries of the layer's type are registered under. */
    public abstract int getTypeId();

    /** Takes the layer into a document: its entries are read into it. */
    public void initialize(Application2 application, Document3 document) {
        this.project = document;
    }

    /** The node the layer hangs under. */
    public void setParent(Node4 parent) {
        this.parent = parent;
    }

    /** The scene document the layer's entries are attached to: the one of the node it hangs under. */
    public Document2 getRoot() {
        // Null until setParent() gives a node.
        return parent != null ? parent.getDocument() : null;
    }

    /** Renames the layer; false when the name stays as it was. With {@code notify}, the listeners hear of it. */
    public boolean setName(String name, boolean notify) {
        String old = getName();
        // Equality that allows null: renaming null to null, or a name to itself, returns false and
        // fires nothing.
        if (name == null ? old == null : name.equals(old)) {
            return false;
        }
        setName(name);
        if (notify) {
            firePropertyChanged(Attribute.NAME, old);
        }
        return true;
    }

    public Matrix4 getMatrix() {
        return matrix;
    }

    /** The placement matrix of the layer (a copy is kept). */
    public void setMatrix(Matrix4 matrix) {
        // A copy is kept, so later changes to the caller's matrix do not move the layer; null
        // resets to the identity.
        this.matrix = matrix != null ? new Matrix4(matrix) : AngleMath.identity();
    }

    /** The placement as a transform. */
    public geometry.Transform getTransform() {
        return new geometry.Transform(matrix);
    }

    /** After a move: the layer is drawn again. */
    public void onTransformChanged() {
        invalidate();
        notifyChange(ChangeType.RECALCULATE_SHAPE, true);
    }

    /** Reads the layer from its parameter lines (as {@link #getParameterLines()} writes them). */
    public abstract void parseParameters(List<String> list, Filter2 editor);

    /** The layer's parameter lines: its name, then its placement matrix, a row a line ({@link AngleMath#parse}). */
    public List<String> getParameterLines() {
        List<String> lines = new ArrayList<>();
        // A null name is written as "name=", which reads back empty, not null.
        lines.add("name=" + (getName() != null ? getName() : ""));
        // Four lines follow, "matrix0=a b c d" for row 0 and so on, the values split by spaces.
        for (int row = 0; row < 4; row++) {
            StringBuilder sb = new StringBuilder("matrix" + row + "=");
            for (int col = 0; col < 4; col++) {
                sb.append(col > 0 ? " " : "").append(matrix.getElement(row, col));
            }
            lines.add(sb.toString());
        }
        return lines;
    }

    public abstract Messages getDescription();

    public abstract void write(Writer2 writer);

    public abstract boolean read(DataInputStream inputStream, String expectedHost, String expectedDump);

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity, boolean notify) {
        float old = this.opacity;
        // Opacity is held within 0 to 1: 1.5 becomes 1 and -0.2 becomes 0.
        this.opacity = Math.max(0f, Math.min(1f, opacity));
        // No change is recorded when the held value stays, e.g. setting 2 while at 1.
        if (notify && old != this.opacity) {
            firePropertyChanged("opacity", old);
        }
    }

    /** Takes the box of the selection again and has the layer drawn again. */
    public void refresh() {
        // A new box each time, so with no region, or a region with no box, the box stays empty.
        bounds = new BoundingBox();
        BoundingBox box = selection != null ? selection.getBoundary() : null;
        if (box != null) {
            bounds.include(box);
        }
        invalidate();
    }

    /** The window of the program the layer's dialogs open over. */
    public Window getWindow() {
        // Falls back to the application instance; null when there is neither.
        Application2 app = getApplication() != null ? getApplication() : Application2.getInstance();
        return app != null ? app.getWindow() : null;
    }

    /**
     * Records that a property of the layer changed from {@code old}: the layer counts as modified
     * and the change is kept (a change of its name, else of its data).
     */
    public void firePropertyChanged(Object key, Object old) {
        // An attribute whose old value equals its current one is dropped. getAttribute answers
        // null for all but the name, so a null old value of any other attribute is dropped too.
        // Keys that are no attribute, such as "opacity", are always recorded.
        if (key instanceof Action2 attribute && java.util.Objects.equals(old, getAttribute(attribute))) {
            return;
        }
        setModified(true);
        // Only the NAME key counts as a rename; every other key counts as a data change.
        notifyChange(key == Attribute.NAME ? ChangeType.NAME_MODIFIED : ChangeType.SPECIFIC_DATA_MODIFIED, true);
    }

    /** Whether the parts of the layer (the box of its selection) are drawn with it. */
    public void setVisibleParts(boolean visible) {
        this.partsVisible = visible;
        invalidate();
    }

    /** Shows the layer again (with {@code showAll}, its parts too). */
    public void activate(boolean showAll) {
        // Without showAll, the parts keep their state.
        if (showAll) {
            partsVisible = true;
        }
        invalidate();
    }

    /** Hides the layer's parts. */
    public void deactivate(boolean keep) {
        // keep is not read; the parts are hidden either way.
        partsVisible = false;
        invalidate();
    }

    /** Whether an attribute can be changed: read-only while the layer is locked. */
    public Visibility getAttributeState(Action2 attribute, Object value) {
        return isLocked() ? Visibility.READ_ONLY : Visibility.ENABLED;
    }

    /** Sets an attribute the layer knows (its name); false for the others. */
    public boolean setAttribute(Action2 attribute, Object value, boolean isDynamic) {
        if (attribute == Attribute.NAME && value != null) {
            // A dynamic change renames without recording it. A null value changes nothing.
            return setName(String.valueOf(value), !isDynamic);
        }
        return false;
    }

    /** The value of an attribute the layer knows (its name, opacity); null for the others. */
    public Object getAttribute(Action2 attribute) {
        return attribute == Attribute.NAME ? getName() : null;
    }

    /** Records that the attribute changed from {@code old}; with {@code notify} the layer is drawn again. */
    public void fireAttributeChanged(Action2 attribute, Object old, boolean notify, boolean adjusting, boolean isDynamic) {
        // The change is recorded even while adjusting; only the redraw waits until adjusting ends.
        firePropertyChanged(attribute, old);
        if (notify && !adjusting) {
            notifyChange(ChangeType.RECALCULATE_SHAPE, isDynamic);
        }
    }

    /** Points can be taken out of the layer while it stands over a region and is not locked. */
    public Visibility getExtractState() {
        // Without a region, extraction is off even when the layer is not locked.
        if (selection == null) {
            return Visibility.DISABLED;
        }
        return isLocked() ? Visibility.READ_ONLY : Visibility.ENABLED;
    }

    public abstract boolean canExport();

    public abstract boolean isEditable();

    public abstract boolean hasMesh();

    public abstract boolean isSmoothShaded();

    public abstract boolean hasTexture();

    public abstract int getDimension();

    public abstract boolean writeExtents(ByteBuffer destination);

    public abstract boolean hasNormals();

    public abstract int getVertexCount();

    public abstract int getFaceCount();

    public abstract int getEdgeCount();

    public abstract int getTriangleCount();

    public abstract MeshData createMesh(boolean regenerate, boolean checkCache, double angleFilter, int scale, double distanceScale, boolean isProject, boolean predraw);

    public abstract boolean isClosed();

    public abstract boolean pick(AxisHandles handles, Capturable picker);

    public abstract Vec3 getVertex(int id, boolean checkCache);

    public abstract int getMaterialIndex();

    protected abstract boolean usesCache();

    /** The layer in a view: a branch (the layer as its user data) holding the outline of its box while its parts are shown. */
    public BranchGroup createSceneGraph(Capturable view) {
        BranchGroup group = new BranchGroup();
        // ALLOW_DETACH lets the branch be taken out of a live scene later.
        group.setCapability(BranchGroup.ALLOW_DETACH);
        // The layer is the user data, so a pick on the branch leads back to it.
        group.setUserData(this);
        // With the parts hidden or no box, the group is returned empty.
        if (partsVisible && bounds.isDefined()) {
            group.addChild(new Shape3D(outline(bounds)));
        }
        return group;
    }

    /** The twelve edges of the box. */
    private static LineArray outline(BoundingBox box) {
        Vector34 lo = box.getMin();
        Vector34 hi = box.getMax();
        double[][] c = new double[8][];
        for (int i = 0; i < 8; i++) {
            // The bits of i pick min or max on each axis (bit 0 x, bit 1 y, bit 2 z). Corner 5,
            // binary 101, is (hi.x, lo.y, hi.z).
            c[i] = new double[]{(i & 1) == 0 ? lo.x : hi.x, (i & 2) == 0 ? lo.y : hi.y, (i & 4) == 0 ? lo.z : hi.z};
        }
        // The corners of each pair differ in one bit: four edges along x, four along y, four along
        // z.
        int[][] edges = {{0, 1}, {2, 3}, {4, 5}, {6, 7}, {0, 2}, {1, 3}, {4, 6}, {5, 7}, {0, 4}, {1, 5}, {2, 6}, {3, 7}};
        // 12 edges with two vertices each give 24.
        LineArray lines = new LineArray(24, LineArray.COORDINATES);
        int v = 0;
        for (int[] e : edges) {
            lines.setCoordinate(v++, new Point3d(c[e[0]]));
            lines.setCoordinate(v++, new Point3d(c[e[1]]));
        }
        return lines;
    }

    /**
     * The node a clip entry of a point set stands for, with the matrix it was placed with (the
     * entry's context where that is a matrix, else the node's own); null where the entry is no node.
     */
    public static Pair<Node4, Matrix4> extractTransform(FilterEntry entry) {
        // A null entry, or a target that is no Node4, gives null.
        if (entry == null || !(entry.getTarget() instanceof Node4 node)) {
            return null;
        }
        // The entry's matrix comes first; the node's own matrix is the fallback.
        Matrix4 placed = entry.getContext() instanceof Matrix4 m ? m : node.getTransformMatrix();
        return new Pair<>(node, placed);
    }

	// The layer's box, and its hanging into a document.

	/** The box the layer covers. */
	public BoundingBox E() {
		// The box itself is returned, so changes to it change the layer's box until the next
		// refresh().
		return bounds;
	}

	/**
	 * Hangs the layer into the document through the node it stands on (the document takes it among its nodes);
	 * with {@code notify} the layer counts as changed. The node to put it before and the other switches are not
	 * read (no line tells what they do).
	 */
	public void a(Document2 document, Object before, boolean notify, boolean select, boolean s3, boolean s4) {
		// Without a parent, the document is left as it was.
		if (parent != null) {
			document.addNode(parent);
		}
		if (notify) {
			// Without notify the layer is not marked modified, even when its node went into the
			// document.
			setModified(true);
		}
	}
}
