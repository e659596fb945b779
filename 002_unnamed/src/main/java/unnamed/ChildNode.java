package unnamed;

/**
 * A node of a model placed in its parent's frame: its type name, the context it was made in,
 * and the frame ({@link #coordinate()}) its drawn primitive is placed in. Each kind of node
 * makes its own primitive from its dimensions.
 */
public abstract class ChildNode {

    private final String type;
    private final Context context;
    private final CurveData coordinate = new CurveData();

    protected ChildNode(String type, Context context) {
        this.type = type;
        this.context = context;
    }

    /** Makes the primitive that draws this node, placed in its frame (null where there is none to draw). */
    protected abstract Graphic createPrimitive(boolean shadeIt, EventBus messageBus, Document2 doc, boolean emphasized, boolean update);

    /** The frame of the node in its parent. */
    public CurveData coordinate() {
        return coordinate;
    }

    /** The node's own name (made unique by the code that creates it). */
    public String name;

    /** Places the node's frame by the transform: its translation is the origin, its first two columns the X and Y axes. */
    public void setTransform(geom.Transform t) {
        // The fourth column (m03, m13, m23) gives the origin.
        coordinate.setOrigin(new geom.Point4(t.m03, t.m13, t.m23));
        // The first column is the X axis, the second the Y axis; the third column is not taken.
        coordinate.setAxes(new geom.Vector3(t.m00, t.m10, t.m20), new geom.Vector3(t.m01, t.m11, t.m21), false, false);
    }

    /** Whether the model code records its trace (the program's log at trace level). */
    public static boolean isTraceEnabled() {
        // Lets callers skip building trace text when trace logging is off.
        return Log2.logger.isTraceEnabled();
    }
}
