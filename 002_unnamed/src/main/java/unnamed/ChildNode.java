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
}
