package unnamed;

import geom.Point32;
import geom.Point4;
import geom.Vector3;

/**
 * A round body (a rod, a pipe, a plate's edge) of the second part's scenes: two end points and a
 * radius. Its geometry is brought up to date with {@link #updateGeometry()}; {@link #commit()}
 * keeps the ends as the stored state that {@link #reset()} goes back to. The flag the getters
 * take is the "world" flag of the shapes; the body keeps its points in its document's
 * coordinates, so both answers are the same.
 */
public class Body extends Graphic implements SceneItem {

    private final EventBus bus;
    private final Document2 document;
    protected final Point4[] ends = { new Point4(), new Point4() };
    protected double radius;
    private final Point4[] committed = { new Point4(), new Point4() };
    private double committedRadius;
    protected final CurveData frame = new CurveData();
    private boolean modified;

    public Body(EventBus bus, Document2 document) {
        this.bus = bus;
        this.document = document;
    }

    public Document2 getDocument() {
        return document;
    }

    /** Sets both end points and the radius. */
    public void setAxis(Point4 start, Point4 end, double radius) {
        ends[0].set(start);
        ends[1].set(end);
        this.radius = radius;
        modified = true;
    }

    /** Moves end point {@code index} (0 start, 1 end). */
    public void setEndPoint(int index, Point4 point) {
        ends[index].set(point);
        modified = true;
    }

    public Point4 getEndPoint(int index, boolean world) {
        return new Point4(ends[index]);
    }

    public Point4 getEndpoint(int index, boolean world) {
        return getEndPoint(index, world);
    }

    /** End point {@code index} in single precision. */
    public Point32 getPoint(int index, boolean world) {
        return new Point32(ends[index]);
    }

    /** The unit axis from the first end to the second; zero when both ends meet. */
    public Vector3 getDirection(boolean world) {
        Vector3 axis = new Vector3(ends[1].x - ends[0].x, ends[1].y - ends[0].y, ends[1].z - ends[0].z);
        if (axis.lengthSquared() > 0) {
            axis.normalize();
        }
        return axis;
    }

    /** The distance between the ends. */
    public float getLength(boolean world) {
        return (float) ends[0].distance(ends[1]);
    }

    /** The amount a body counts for: its length. */
    public double getValue(boolean world) {
        return getLength(world);
    }

    public float getDiameter(boolean world) {
        return (float) (2.0 * radius);
    }

    /** The side width: the diameter. */
    public float getWidth(boolean world) {
        return getDiameter(world);
    }

    /** How far the round cap reaches past an end: the radius. */
    public double getCapSize(boolean world) {
        return radius;
    }

    /** Diameter and length. */
    public float[] getDimensions(boolean world) {
        return new float[] { getDiameter(world), getLength(world) };
    }

    /** Puts the frame back on the body: origin at the first end, normal along the axis. */
    public void updateGeometry() {
        frame.setOrigin(ends[0]);
        Vector3 axis = getDirection(false);
        if (axis.lengthSquared() > 0) {
            frame.setNormal(new geom.Vector32((float) axis.x, (float) axis.y, (float) axis.z), false);
        }
    }

    /** Rebuilds the geometry after the ends moved. */
    public void rebuild() {
        updateGeometry();
        modified = true;
    }

    /** Brings the geometry up to date; with notify the structure change is reported. */
    public void update(boolean notify) {
        updateGeometry();
        if (notify) {
            notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
        }
    }

    /** Keeps the current ends and radius as the stored state. */
    public void commit() {
        updateGeometry();
        committed[0].set(ends[0]);
        committed[1].set(ends[1]);
        committedRadius = radius;
        modified = false;
    }

    /** Goes back to the stored state of the last {@link #commit()}. */
    public void reset() {
        ends[0].set(committed[0]);
        ends[1].set(committed[1]);
        radius = committedRadius;
        updateGeometry();
        modified = false;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** A recalculation brings the geometry up to date at once (later: on the next update). */
    public void notifyChange(ChangeType type, boolean later) {
        if (type == ChangeType.RECALCULATE_SHAPE && !later) {
            updateGeometry();
        }
    }

    @Override
    public String getTitle() {
        return getDisplayName();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    /** The unit the body's lengths are shown in: its points are in document coordinates (metres), shown in the program's length unit. */
    public Units getUnits() {
        return Units.getDefault();
    }

    /** The end point chosen in the body's table (0 start, 1 end); -1 while none is. */
    private int selectedRow = -1;

    public int getSelectedRow() {
        return selectedRow;
    }
}
