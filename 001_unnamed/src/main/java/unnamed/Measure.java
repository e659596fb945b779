package unnamed;

import geometry.Vec3;
import geometry.Vector3;
import geometry.Vector32;
import geometry.Vector34;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A measured straight run (an edge, a pipe, a cylinder) between two end points with a radius:
 * its length, axis, mid point and the frame that runs along it. The flag every getter takes is
 * the "world" flag of the shapes; the run keeps its points in its document's coordinates, so
 * both answers are the same.
 */
public class Measure extends Node4 implements Node {

    private final Node4 parent;
    private final Document3 project;
    /**
     * Index 0 is the start and 1 the end; the array itself is never replaced.
     */
    private final Vector34[] ends = { new Vector34(), new Vector34() };
    private double radius;
    private boolean closed;
    private LoadFlags loadFlags;
    /**
     * Final and changed in place by refresh, so a frame taken from getFrame sees later updates.
     */
    private final Transform frame = new Transform();
    private final PropertyMap properties = new PropertyMap();
    private final BoundingBox bounds = new BoundingBox();

    public Measure(Node4 parent, Document3 project) {
        this.parent = parent;
        this.project = project;
    }

    /** Sets both end points and the radius, then brings the frame up to date. */
    public void setEnds(Tuple3d start, Tuple3d end, double radius) {
        ends[0].set(start);
        ends[1].set(end);
        this.radius = radius;
        // Runs once both ends and the radius are set; the bounds are left to finish().
        refresh();
    }

    /** Sets both end points (single precision) and the radius. */
    public void set(Tuple3f start, Tuple3f end, double radius) {
        // The single-precision ends are widened to double before being stored.
        setEnds(new Vector34(start), new Vector34(end), radius);
    }

    /** Puts the frame back on the run: origin at the first end, z axis towards the second. */
    public void refresh() {
        frame.setOrigin(ends[0]);
        Vector3 axis = getDirection(false);
        // When the ends coincide the axis is zero, so only the origin moves and the frame keeps
        // its previous orientation.
        if (axis.lengthSquared() > 0) {
            frame.setNormal(axis, false);
        }
    }

    /** The derived state (the frame) after the ends moved. */
    public void recalc() {
        refresh();
    }

    /** The box around the run: both end balls of its radius. */
    public void refreshBounds() {
        // Starts from a new BoundingBox, so the previous ends do not stay inside it.
        bounds.set(new BoundingBox());
        for (Vector34 end : ends) {
            // Example: ends (0,0,0) and (10,0,0) with radius 1 give the box from (-1,-1,-1) to
            // (11,1,1).
            bounds.extendTo(end.x - radius, end.y - radius, end.z - radius);
            bounds.extendTo(end.x + radius, end.y + radius, end.z + radius);
        }
    }

    /** Completes a newly built run: its bounds and frame. */
    public void finish() {
        refreshBounds();
        recalc();
    }

    /** A recalculation brings the run up to date at once (later: on its next refresh). */
    public void notifyChange(ChangeType type, boolean later) {
        // Only an immediate shape recalculation acts; other types and deferred requests do nothing
        // here.
        if (type == ChangeType.RECALCULATE_SHAPE && !later) {
            finish();
        }
    }

    /** End point {@code index} (0 start, 1 end). */
    public Vector34 getVertex(int index, boolean world) {
        // A new Vector34 built from the end; world is not read, and an index outside 0..1 throws
        // ArrayIndexOutOfBoundsException.
        return new Vector34(ends[index]);
    }

    /** End point {@code index} in single precision. */
    public Vec3 getEndPoint(int index, boolean world) {
        return new Vec3(ends[index]);
    }

    /** End point {@code index} in single precision. */
    public Vec3 getPoint(int index, boolean world) {
        return getEndPoint(index, world);
    }

    /** The mid point of the run. */
    public Vec3 getPoint(boolean world) {
        Vector34 mid = new Vector34();
        // Halfway between the ends: (0,0,0) and (4,2,0) give (2,1,0).
        mid.interpolate(ends[0], ends[1], 0.5);
        return new Vec3(mid);
    }

    /** The unit axis from the first end to the second; zero when both ends meet. */
    public Vector3 getDirection(boolean world) {
        Vector3 axis = new Vector3(ends[1].x - ends[0].x, ends[1].y - ends[0].y, ends[1].z - ends[0].z);
        if (axis.lengthSquared() > 0) {
            axis.normalize();
        }
        return axis;
    }

    /** The unit axis in single precision. */
    public Vector32 getNormal(boolean world) {
        Vector3 axis = getDirection(world);
        // Narrowed to float; ends that meet still give the zero vector.
        return new Vector32((float) axis.x, (float) axis.y, (float) axis.z);
    }

    /** The frame along the run (origin at the first end, z along the axis). */
    public Transform getFrame() {
        return frame;
    }

    /** The distance between the ends. */
    public double getLength(boolean world) {
        return ends[0].distance(ends[1]);
    }

    /** The extent along the axis: the length. */
    public double getHeight(boolean world) {
        return getLength(world);
    }

    /** The diameter. */
    public float getWidth(boolean world) {
        // Example: radius 0.25 gives a width of 0.5.
        return (float) (2.0 * radius);
    }

    /** The diameter. */
    public float getSize(boolean world) {
        return getWidth(world);
    }

    /** The scale a status shows for the run: its length. */
    public double computeScale(boolean world) {
        return getLength(world);
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /** The flags the run was loaded with (snap, selection, smoothing); none set before. */
    public void setLoadFlags(LoadFlags loadFlags) {
        this.loadFlags = loadFlags;
    }

    public boolean isSnapToGrid() {
        // With no flags loaded, every flag counts as off.
        return loadFlags != null && loadFlags.snapToGrid;
    }

    public boolean isKeepSelection() {
        return loadFlags != null && loadFlags.keepSelection;
    }

    public boolean isSmooth() {
        return loadFlags != null && loadFlags.smooth;
    }

    /** Names the run with its label. */
    @Override
    public void setLabel(String label, boolean notify) {
        setName(label, notify);
    }

    @Override
    public void setProperty(String name, Object value, boolean notify) {
        // notify is not read here.
        properties.put(name, value);
    }

    /** The unit the run's lengths are shown in: its points are in document coordinates (metres), shown in the program's length unit. */
    public Units getReference() {
        return Units.getDefault();
    }

    /** The end point chosen in the run's table (0 start, 1 end); -1 while none is. */
    private int selectedRow = -1;

    public int getSelectedRow() {
        return selectedRow;
    }

    /** Writes the node's values, then its two ends moved by the rotation. */
    @Override
    public void writeTo(ReportStream stream, geometry.RotationMatrix rotMat) throws java.io.IOException {
        super.writeTo(stream, rotMat);
        // The node's own values come first, then the ends in start, end order.
        writePoints(stream, rotMat, java.util.Arrays.asList(ends));
    }

    /** Whether the point lies within the radius of the run (between its two end balls). */
    @Override
    public boolean matches(double x, double y, double z) {
        // Inclusive: a point exactly at the radius matches.
        return Condition.distanceToSegment(x, y, z, ends[0].x, ends[0].y, ends[0].z, ends[1].x, ends[1].y, ends[1].z) <= radius;
    }

    /** Moves end point {@code index} (0 start, 1 end) and brings the frame up to date. */
    public void setPoint(int index, Tuple3d point) {
        ends[index].set(point);
        // As in setEnds, the frame follows at once while the bounds wait for finish().
        refresh();
    }

    /** The run's values as its log shows them: diameter and length. */
    public float[] getValues(boolean world) {
        // Diameter first, then the length narrowed to float.
        return new float[] { getWidth(world), (float) getLength(world) };
    }

    /** The run's place, for a found item's check: its mid point. */
    @Override
    public org.jogamp.vecmath.Point3d getCenter(boolean copy) {
        // copy is not read; each call builds a new point from the mid point.
        return new org.jogamp.vecmath.Point3d(getPoint(false));
    }
}
