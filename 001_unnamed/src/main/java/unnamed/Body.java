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
    /**
     * Index 0 is the start and 1 the end. The two points are never replaced; the setters, commit
     * and reset only copy values into them.
     */
    protected final Point4[] ends = { new Point4(), new Point4() };
    protected double radius;
    /**
     * Written only by commit and read only by reset.
     */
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
        // The world flag is not read: the points are kept in the document's coordinates, so both
        // answers are one point.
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
        // Normalizing a zero vector would divide by zero, so an axis whose ends meet comes back as
        // the zero vector.
        if (axis.lengthSquared() > 0) {
            axis.normalize();
        }
        return axis;
    }

    /** The distance between the ends. */
    public float getLength(boolean world) {
        // The distance is cast to float, so very large coordinates lose precision here.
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
        // When the ends meet, only the origin moves and the frame keeps its previous normal.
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
        // The frame is brought up to date first, so it matches the ends being stored.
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
        // The frame follows the restored ends, not the ends it had before the reset.
        updateGeometry();
        modified = false;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** A recalculation brings the geometry up to date at once (later: on the next update). */
    public void notifyChange(ChangeType type, boolean later) {
        // Only an immediate RECALCULATE_SHAPE acts in this class. Other change types, such as
        // setColor's APPEARANCE_MODIFIED, and any call with later set, do nothing here.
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

    // ---- A feature's body in the views ----

    private boolean visible = true;
    /**
     * Index 0 is the start cap and 1 the end cap. A shorter array leaves the missing caps undrawn.
     */
    private boolean[] faces = { true, true };
    private java.awt.Color color = java.awt.Color.GRAY;

    /** The faces drawn: for a round body its two caps (start, end); boxes keep their own six. */
    public void setFaces(boolean[] faces) {
        // A clone is kept, so later writes to the caller's array do not change the drawn caps. A
        // null array throws.
        this.faces = faces.clone();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Sets a flag of the body (a property of that name); the flags are its properties. */
    public void setFlag(String name, boolean value) {
        getProperties().put(name, value);
    }

    /** Sets the body's colour; with notify the body counts as changed ({@code later}: at its next update). */
    public void setColor(java.awt.Color color, boolean notify, boolean later) {
        this.color = color;
        if (notify) {
            notifyChange(ChangeType.APPEARANCE_MODIFIED, later);
        }
    }

    /** What a body was built into for a view: its scene node. */
    public static class Built {
        public final render.SceneNode node;

        Built(render.SceneNode node) {
            this.node = node;
        }
    }

    /**
     * Builds the body for the view: a node holding its round side (16 quads from end to end around the axis, of
     * its radius) and the caps it draws, in its colour; an empty node while it is hidden. The shape is the one
     * the body belongs to (its name names the node).
     */
    public Built build(CaptureArea view, AbstractShape shape) {
        render.SceneNode node = new render.SceneNode(shape != null ? shape.getName() : getName());
        Vector3 axis = new Vector3(ends[1].x - ends[0].x, ends[1].y - ends[0].y, ends[1].z - ends[0].z);
        // A hidden body, a zero-length axis or a radius of zero or less gets no geometry. A circle
        // cannot be sampled without a normal or a radius.
        if (!visible || axis.lengthSquared() == 0 || radius <= 0) {
            return new Built(node);
        }
        CurveData start = new CurveData();
        start.setOrigin(ends[0]);
        start.setNormal(new geom.Vector32(axis), true);
        // Built from the start frame and then only moved to the other end, so both rings are
        // sampled with the same orientation about the axis.
        CurveData end = new CurveData(start);
        end.setOrigin(ends[1]);
        int sides = 16;
        Point32[] a = Sampler.sampleCircle(start, radius, sides);
        Point32[] b = Sampler.sampleCircle(end, radius, sides);
        // The smaller count keeps index j in range in both rings.
        int n = Math.min(a.length, b.length);
        // Each side quad takes four vertices: 16 sides give 64 coordinates.
        org.jogamp.java3d.QuadArray side = new org.jogamp.java3d.QuadArray(4 * n, org.jogamp.java3d.GeometryArray.COORDINATES);
        for (int i = 0; i < n; i++) {
            // The last quad wraps back to sample 0 to close the tube: with n = 16, i = 15 gives j
            // = 0.
            int j = (i + 1) % n;
            // The order a[i], a[j], b[j], b[i] walks around the quad's rim.
            side.setCoordinate(4 * i, a[i]);
            side.setCoordinate(4 * i + 1, a[j]);
            side.setCoordinate(4 * i + 2, b[j]);
            side.setCoordinate(4 * i + 3, b[i]);
        }
        org.jogamp.java3d.Appearance look = new org.jogamp.java3d.Appearance();
        // AWT components run from 0 to 255 and are scaled to 0–1: gray's 128 becomes about 0.502.
        look.setColoringAttributes(new org.jogamp.java3d.ColoringAttributes(color.getRed() / 255f, color.getGreen() / 255f,
                color.getBlue() / 255f, org.jogamp.java3d.ColoringAttributes.SHADE_FLAT));
        look.setPolygonAttributes(new org.jogamp.java3d.PolygonAttributes(org.jogamp.java3d.PolygonAttributes.POLYGON_FILL,
                org.jogamp.java3d.PolygonAttributes.CULL_NONE, 0));
        node.addChild(new org.jogamp.java3d.Shape3D(side, look));
        Point32[][] caps = { a, b };
        for (int c = 0; c < 2; c++) {
            if (c < faces.length && faces[c]) {
                // One fan over the ring's n samples, starting from the first sample; the cap is
                // the ring's polygon, with no added centre point.
                org.jogamp.java3d.TriangleFanArray cap = new org.jogamp.java3d.TriangleFanArray(n,
                        org.jogamp.java3d.GeometryArray.COORDINATES, new int[] { n });
                for (int i = 0; i < n; i++) {
                    cap.setCoordinate(i, caps[c][i]);
                }
                node.addChild(new org.jogamp.java3d.Shape3D(cap, look));
            }
        }
        return new Built(node);
    }

    /** The distance of the point from the body's surface: from its axis (the segment between its ends) less its radius. */
    public double distanceTo(double x, double y, double z) {
        double dx = ends[1].x - ends[0].x, dy = ends[1].y - ends[0].y, dz = ends[1].z - ends[0].z;
        double length2 = dx * dx + dy * dy + dz * dz;
        // t is the projection onto the axis, clamped to 0..1, so a point beyond an end measures to
        // that end, which gives the round caps. For ends (0,0,0) and (10,0,0) and the point
        // (12,3,0), t clamps from 1.2 to 1 and the distance is sqrt(13) ≈ 3.61. For a zero-length
        // axis the distance is measured from the start point.
        double t = length2 == 0 ? 0
                : Math.max(0, Math.min(1, ((x - ends[0].x) * dx + (y - ends[0].y) * dy + (z - ends[0].z) * dz) / length2));
        double px = ends[0].x + t * dx - x, py = ends[0].y + t * dy - y, pz = ends[0].z + t * dz - z;
        // Negative inside the body, zero on its surface.
        return Math.sqrt(px * px + py * py + pz * pz) - radius;
    }

    /**
     * Where the ray from the point along the direction first comes within the body (its distance from the
     * surface at most zero), walked in steps of a tenth of the radius up to the ray's reach of ten body lengths;
     * null when it never does or the body is hidden.
     */
    public ColorPoint getHit(Point4 origin, Vector3 direction) {
        if (!visible || radius <= 0 || direction.lengthSquared() == 0) {
            return null;
        }
        Vector3 d = new Vector3(direction);
        // Normalized so that t counts distance along the ray.
        d.normalize();
        double step = radius / 10;
        // Ends 2 apart, a radius of 0.5 and the origin at the start give a reach of 10 × (2 + 1) =
        // 30 and a step of 0.05: about 601 samples.
        double reach = 10 * (ends[0].distance(ends[1]) + 2 * radius) + origin.distance(ends[0]);
        for (double t = 0; t <= reach; t += step) {
            double x = origin.x + t * d.x, y = origin.y + t * d.y, z = origin.z + t * d.z;
            if (distanceTo(x, y, z) <= 0) {
                ColorPoint hit = new ColorPointImpl();
                hit.setPosition((float) x, (float) y, (float) z);
                // getRGB packs alpha, red, green and blue into one int.
                hit.setColor(color.getRGB());
                return hit;
            }
        }
        return null;
    }

    /** The box holding the body: its ends grown by its radius every way. */
    public BoundingBox boundingBox() {
        BoundingBox box = new BoundingBox();
        for (Point4 end : ends) {
            // Each end is grown by the radius along every axis, which holds both the tube and the
            // caps.
            box.include(end.x - radius, end.y - radius, end.z - radius);
            box.include(end.x + radius, end.y + radius, end.z + radius);
        }
        return box;
    }

    // The load flags the body is added to its document with (its shape, gap and
    // plate flags, in that order); none until they are set.
    private LoadFlags loadFlags;

    public void setFlags(LoadFlags flags) {
        this.loadFlags = flags;
    }

    public boolean isApplyShape() {
        // The shape flag is read from snapToGrid, the gap flag from keepSelection and the plate
        // flag from smooth. With no flags set, all three are false.
        return loadFlags != null && loadFlags.snapToGrid;
    }

    public boolean isFillGaps() {
        return loadFlags != null && loadFlags.keepSelection;
    }

    public boolean isIncludePlate() {
        return loadFlags != null && loadFlags.smooth;
    }

    /**
     * The problems of the body as a found item (the twin of Node4.check): each
     * excluded group whose body (its graphic) holds this body's centre is one. Null when there is none. The
     * constraints, the both-sides flag and the boundary mode are the search's, handed on; no line shows this check
     * read them.
     */
    public ProblemSet analyze(java.util.List<Constraint> constraints, java.util.List<Bound> excluded, boolean bothSides,
            int boundaryMode) {
        ProblemSet problems = new ProblemSet();
        // The centre tested is the midpoint of the two ends.
        double x = (ends[0].x + ends[1].x) / 2, y = (ends[0].y + ends[1].y) / 2, z = (ends[0].z + ends[1].z) / 2;
        if (excluded != null) {
            for (Bound bound : excluded) {
                // Only Body graphics are tested: other graphics, null bounds and this body itself
                // are skipped.
                if (bound != null && bound.getGraphic() instanceof Body other && other != this
                        && other.distanceTo(x, y, z) <= 0) {
                    problems.add(getTitle() + " / " + other.getTitle());
                }
            }
        }
        // Null rather than an empty set when no problem was found.
        return problems.isEmpty() ? null : problems;
    }
}
