package unnamed;

import geom.Point4;

import java.util.ArrayList;
import java.util.List;

/**
 * A round node of a tube (its start or end ball, a buffer around a point): a ball given by its
 * centre and radius, drawn at a scale of the radius. Distances are signed: negative inside.
 */
public class TubeSegment extends Node4 implements scene.Node3 {

    private final Node4 parent;
    private final Point4 center = new Point4();
    private double radius;
    private float scale = 1.0f;
    private boolean visible;
    private boolean dirty;
    private final PropertyMap properties = new PropertyMap();

    public TubeSegment(Node4 parent, Document2 document) {
        this.parent = parent;
        setDocument(document);
    }

    /** Moves the ball; the document is the one the centre is given in. */
    public void setCenter(Point4 center, Document2 document, boolean update) {
        // The centre is copied into the ball's own point, so later changes to the argument do not
        // move the ball.
        this.center.set(center);
        setDocument(document);
        dirty = true;
        if (update) {
            update();
        }
    }

    public Point4 getCenter() {
        // Answers a new point, so changing it does not move the ball.
        return new Point4(center);
    }

    public void setRadius(double radius, boolean update) {
        this.radius = radius;
        dirty = true;
        if (update) {
            update();
        }
    }

    /** The drawn size as a share of the radius. */
    public void setScale(float scale, boolean update) {
        this.scale = scale;
        dirty = true;
        if (update) {
            updateGeometry();
        }
    }

    /** The radius (scaled with {@code drawn}: the size as drawn). */
    public double getSize(boolean drawn) {
        // Example: radius 2 and scale 0.5 give a drawn size of 1.
        return drawn ? radius * scale : radius;
    }

    public void setVisible(boolean visible, boolean update) {
        this.visible = visible;
        if (update) {
            update();
        }
    }

    public void setProperty(String key, Object value, boolean update) {
        properties.put(key, value);
        if (update) {
            update();
        }
    }

    /** Brings the drawn ball up to date with the centre, radius and scale. */
    public void updateGeometry() {
        dirty = false;
    }

    public void update() {
        updateGeometry();
    }

    /** Whether the point lies in the ball (on its surface counts). */
    public boolean contains(Point4 p) {
        return center.distance(p) <= radius;
    }

    /** The signed distance of the point from the ball's surface, negative inside. */
    public double distanceTo(double x, double y, double z) {
        return center.distance(new Point4(x, y, z)) - radius;
    }

    /** The box around the ball. */
    public BoundingBox getBounds() {
        BoundingBox box = new BoundingBox();
        // The box has a side of twice the radius and ignores the scale. Example: centre (1,2,3)
        // and radius 1 give (0,1,2) to (2,3,4).
        box.extendTo(center.x - radius, center.y - radius, center.z - radius);
        box.extendTo(center.x + radius, center.y + radius, center.z + radius);
        return box;
    }

    /** The points to snap to: the centre and the point of the surface nearest to the given one. */
    public List<Point4> getSnapPoints(Point4 near) {
        List<Point4> points = new ArrayList<>();
        points.add(getCenter());
        if (near != null) {
            double d = center.distance(near);
            // A point at the centre has no direction towards the surface, so only the centre is
            // offered.
            if (d > 0) {
                Point4 onSurface = new Point4(near);
                onSurface.sub(center);
                // Scales the offset to the length of the radius. Example: a point 4 away from a
                // ball of radius 2 gives the point halfway there.
                onSurface.scale(radius / d);
                onSurface.add(center);
                points.add(onSurface);
            }
        }
        return points;
    }

    /** Writes the node's values, then its centre moved by the rotation. */
    @Override
    public void writeTo(ReportStream stream, geometry.RotationMatrix rotMat) throws java.io.IOException {
        super.writeTo(stream, rotMat);
        // The centre is written after the node's own values and is moved by the same rotation.
        writePoints(stream, rotMat, List.of(center));
    }

    // --- Where the node is filed

    private Category2 category;
    private String layer;

    /** Files the node under the category, on the layer (none when null). */
    public void setCategory(Category2 category, String layer) {
        this.category = category;
        this.layer = layer;
    }

    /** The layer the node is on; null when none. */
    public String getLayer() {
        return layer;
    }

    /** Moves the ball to the point (given in its document). */
    public void setPosition(geom.Point32 position, boolean update) {
        setCenter(new Point4(position), getDocument(), update);
    }

    /**
     * The ball's mesh: a disc of its size (drawn: scaled) facing the Z axis, as a fan
     * of 32 triangles around the origin (placed at the centre by whoever draws it).
     */
    public org.jogamp.java3d.Geometry getMesh(boolean drawn) {
        double size = getSize(drawn);
        int sides = 32;
        // One vertex for the centre and sides + 1 on the rim, since the last rim vertex repeats
        // the first to close the disc: 34 in all.
        org.jogamp.java3d.TriangleFanArray fan = new org.jogamp.java3d.TriangleFanArray(sides + 2,
                org.jogamp.java3d.GeometryArray.COORDINATES, new int[] { sides + 2 });
        fan.setCoordinate(0, new double[] { 0, 0, 0 });
        for (int i = 0; i <= sides; i++) {
            double a = 2 * Math.PI * i / sides;
            fan.setCoordinate(i + 1, new double[] { size * Math.cos(a), size * Math.sin(a), 0 });
        }
        return fan;
    }

    /**
     * Where the ray from the point along the direction first meets the ball (its
     * radius); null when it misses it or the ball is behind.
     */
    public ColorPoint hitTest(Point4 origin, geom.Vector3 direction) {
        double dx = direction.x, dy = direction.y, dz = direction.z;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (length == 0) {
            return null;
        }
        // With a unit direction the quadratic's leading term is 1, so t below is a distance along
        // the ray.
        dx /= length;
        dy /= length;
        dz /= length;
        double ox = origin.x - center.x, oy = origin.y - center.y, oz = origin.z - center.z;
        // Solves t² + 2bt + c = 0. Here b is half the linear term, and disc is a quarter of the
        // discriminant.
        double b = ox * dx + oy * dy + oz * dz;
        double c = ox * ox + oy * oy + oz * oz - radius * radius;
        double disc = b * b - c;
        if (disc < 0) {
            return null;
        }
        // The nearer root is tried first. When it lies behind the origin, because the origin is
        // inside the ball, the farther root is the exit. Example: origin at the centre with radius
        // 2 gives t = -2, then 2.
        double t = -b - Math.sqrt(disc);
        if (t < 0) {
            t = -b + Math.sqrt(disc);
        }
        if (t < 0) {
            return null;
        }
        ColorPoint hit = new ColorPointImpl();
        hit.setPosition((float) (origin.x + t * dx), (float) (origin.y + t * dy), (float) (origin.z + t * dz));
        return hit;
    }

    /**
     * Fits the ball with each optimizer of a ball (four parameters: centre and radius),
     * started from this ball, to the samples ({@code null}: the points of the ball's document inside it, at most
     * {@code limit} of them, 0: all; weighted: by weights none gives, so all weigh one), and answers the one of
     * least error; null where none fits.
     */
    public AbstractOptimizer optimize(List<?> optimizers, List<Sample> samples, boolean weighted, int limit) {
        List<Sample> points = samples != null ? samples
                : sampling.Runner.run(List.of(new config.ShapeEntry(this)), optimizers, List.of(), getDocument(), 1,
                        false, 0, null, limit, CandidateFactory::new, null);
        AbstractOptimizer best = null;
        for (Object o : optimizers) {
            // Only optimizers of four parameters can fit a ball, and the others are passed over.
            if (!(o instanceof AbstractOptimizer optimizer) || optimizer.dimension() != 4) {
                continue;
            }
            optimizer.allocate(4);
            // Every optimizer starts from the ball's current centre and radius, so their errors
            // compare fits from the same start.
            optimizer.setParams(new double[] { center.x, center.y, center.z, radius });
            List<double[]> collected = new ArrayList<>();
            double[][] normal = new double[4][4];
            for (Sample s : points) {
                double[] p = { s.getX(), s.getY(), s.getZ() };
                optimizer.accumulate(p, optimizer.getParams(), optimizer.transform(optimizer.getParams()), collected,
                        normal);
            }
            optimizer.solve(collected, null, normal);
            // Fewer than four collected rows cannot fix four parameters, so such a fit never wins.
            // On a tie the earlier optimizer stays.
            if (collected.size() >= 4 && (best == null || optimizer.getError() < best.getError())) {
                best = optimizer;
            }
        }
        return best;
    }
}
