package unnamed;

/**
 * A box body: a box in a frame, given by its lower and upper corners in the frame's axes, with
 * the faces to draw. Its axis (the ends of the {@link Body}) runs through the box along the
 * frame's normal, from the centre of the lower face to the centre of the upper one; its radius
 * is half the larger side across.
 */
public class BoxBody extends Body {

    private final CurveData boxFrame = new CurveData();
    private final double[] lower = new double[3];
    private final double[] upper = new double[3];
    /**
     * Six faces in the order −x, +x, −y, +y, −z, +z, kept apart from the two caps of Body.
     */
    private boolean[] faces = { true, true, true, true, true, true };
    private boolean emphasized;

    public BoxBody(EventBus bus, Document2 document) {
        super(bus, document);
    }

    /** A box centred on the frame's origin with the half sizes along the frame's axes. */
    public static BoxBody create(CurveData frame, Document2 document, double halfX, double halfY, double halfZ) {
        // A box made here has no event bus.
        BoxBody box = new BoxBody(null, document);
        box.setBounds(frame, -halfX, -halfY, -halfZ, halfX, halfY, halfZ);
        return box;
    }

    /** Places the box in the frame between the two corners (frame coordinates). */
    public void setBounds(CurveData placement, double x0, double y0, double z0, double x1, double y1, double z1) {
        boxFrame.setOrigin(placement.getOrigin());
        boxFrame.setAxes(placement.getXAxis(), placement.getYAxis(), false, false);
        // min and max let the corners be given in any order.
        lower[0] = Math.min(x0, x1);
        lower[1] = Math.min(y0, y1);
        lower[2] = Math.min(z0, z1);
        upper[0] = Math.max(x0, x1);
        upper[1] = Math.max(y0, y1);
        upper[2] = Math.max(z0, z1);
        double cx = 0.5 * (lower[0] + upper[0]);
        double cy = 0.5 * (lower[1] + upper[1]);
        // Half sizes 1, 2 and 3 put the ends at frame (0,0,−3) and (0,0,3) and give a radius of
        // 0.5 × max(2, 4) = 2.
        ends[0].set(boxFrame.toWorld(cx, cy, lower[2]));
        ends[1].set(boxFrame.toWorld(cx, cy, upper[2]));
        radius = 0.5 * Math.max(upper[0] - lower[0], upper[1] - lower[1]);
        // The geometry is not updated here; setDimensions updates it only when asked.
        setModified(true);
    }

    /** Sets the sides (width along x, height along y, depth along z) around the box's centre. */
    public void setDimensions(double width, double height, double depth, boolean update) {
        double[] centre = new double[3];
        for (int i = 0; i < 3; i++) {
            centre[i] = 0.5 * (lower[i] + upper[i]);
        }
        double[] half = { 0.5 * width, 0.5 * height, 0.5 * depth };
        for (int i = 0; i < 3; i++) {
            lower[i] = centre[i] - half[i];
            upper[i] = centre[i] + half[i];
        }
        ends[0].set(boxFrame.toWorld(centre[0], centre[1], lower[2]));
        ends[1].set(boxFrame.toWorld(centre[0], centre[1], upper[2]));
        // Unlike setBounds, this does not mark the body modified.
        radius = 0.5 * Math.max(width, height);
        if (update) {
            updateGeometry();
        }
    }

    /** The faces drawn, in the order -x, +x, -y, +y, -z, +z. */
    public void setFaces(boolean[] faces) {
        this.faces = faces.clone();
    }

    /** Draws the box highlighted. */
    public void emphasize() {
        emphasized = true;
    }

    /** Places the box, keeping its corners, in the given frame. */
    public void setCoordinate(CurveData placement) {
        // The current corners are kept while the frame is taken from the placement.
        setBounds(placement, lower[0], lower[1], lower[2], upper[0], upper[1], upper[2]);
    }
}
