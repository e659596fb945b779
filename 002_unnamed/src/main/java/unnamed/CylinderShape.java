/*
 * Builds a cylinder-like shape's mesh and bounding boxes from a CylinderGeometry generator, and
 * answers distance and containment queries in the shape's local frame. rebuild copies vertices,
 * indices, centerZ, baseRadius and radius out of a 24-segment generator, then transforms a local
 * box by the shape's matrix into world bounds. buildGeometry calls rebuild first and then asks a
 * second generator for a render buffer. distance and contains map the world point through the
 * inverse transform, then test it against the base below z = 0 or against the distance to (0, 0,
 * centerZ) above it. writeTo stores three of those values.
 */
package unnamed;

import geom.Coordinate;
import geom.Matrix42;
import geom.Placeable;
import geom.Point32;
import geom.Point4;
import geom.Transform;
import geom.Tuple;
import geom.Vector3;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;

/**
 * Cylindrical shape.
 */
public class CylinderShape extends Shape2 {

    /**
     * Constant returned by getTypeId.
     */
    public static final int typeId = 3415;

    /**
     * Z coordinate of the center used for the distance checks.
     */
    private float centerZ;

    /**
     * Compared against the distance from (0, 0, centerZ) in distance and contains; rebuild
     * overwrites it with the generator's value, so a value from setRadius lasts only until the
     * next rebuild.
     */
    private float radius;

    private static final String typeName;

    static {
        // the type name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 124;
                    break;
                case 4:
                    key = 110;
                    break;
                case 5:
                    key = 27;
                    break;
                default:
                    key = 17;
                    break;
            }
            // Each char is XORed with 99 ^ key, where key repeats with period 7 over the index;
            // the result is interned once when the class loads.
            chars[i] = (char) (chars[i] ^ (99 ^ key));
        }
        typeName = new String(chars).intern();
    }

    @Override
    public int getTypeId() {
        return typeId;
    }

    public CylinderShape() {
    }

    public CylinderShape(EventBus current, Document2 fileGroup) {
        super(current, fileGroup);

        setState(0L, false);

        init();
    }

    @Override
    public void rebuild() {
        Matrix42 tf = getMatrix();

        // Without a matrix there is nothing to transform the local box by, so the previous mesh
        // and bounds stay unchanged.
        if (tf == null) {
            return;
        }

        CylinderGeometry gen = new CylinderGeometry(baseRadius, height
                , 24, false);
        vertices = gen.getVertices();
        indices = gen.getIndices();
        this.centerZ = gen.getCenterZ();

        // baseRadius is replaced by the generator's value, which later distance, contains, writeTo
        // and buildGeometry calls then use.
        baseRadius = gen.getBaseRadius();
        this.radius = gen.getRadius();

        // Every value needed is read from the generator before it is released.
        gen.release();

        bounds = new BoundingBox();

        // Half-width of the local box: radius when height exceeds radius, otherwise baseRadius;
        // for example height 10, radius 2 and baseRadius 3 give 2, so the box runs from (-2, -2,
        // 0) to (2, 2, 10).
        double rad2 = height > radius ? radius : baseRadius;

        bounds.add(new Point4(-rad2, -rad2, 0d));

        bounds.add(new Point4(rad2, rad2, height));

        worldBounds = BoundsMath.transform(bounds, new Transform(tf));

        if (worldBounds.isValid()) {
            // extent is 1.1 times the scale times the largest local box side; sides 4, 4 and 10 at
            // scale 2 give 22. When the world bounds are invalid, the old extent is kept.
            extent = 1.1f * getScale() * (float)
                    Math.max(bounds.getSizeX(), Math.max(bounds.getSizeY(), bounds.getSizeZ()));
        }

        geometryChanged();
    }

    @Override
    public Object buildGeometry() {
        // rebuild runs first so the buffer generator below sees the refreshed baseRadius; it still
        // runs when rebuild returned early for lack of a matrix.
        rebuild();

        ArrayList coll = new ArrayList<>();

        CylinderGeometry gen = new
                CylinderGeometry(baseRadius, height, 24, true);

        // The returned list is empty when the generator produced no buffer.
        if (gen.getBuffer() != null) {
            coll.add(gen.getBuffer());
        }

        return coll;
    }

    // getters and setters ---------------------
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setRadiusScaled(float radius, boolean scaled) {
        // A scaled radius is stored as given; otherwise it is divided by the scale, so 6 at scale
        // 2 stores 3.
        setRadius(scaled ? radius : radius / getScale());
    }

    public void setRadiusFrom(Vector3 vector) {
        CurveData2 curve = new CurveData2();
        curve.set((Placeable) vector, true);

        apply(curve.build());
    }

    @Override
    public double distance(double wx, double wy, double wz) {

        int flags = QueryFlags.get();

        if (!isActive()) {
            // Inactive shapes report a very large distance instead of a real one.
            return 1E10;
        }

        Point32 local =
                new Point32((float) wx, (float) wy, (float) wz);

        getInverseTransform().transform(local);

        double rSq = local.x * local.x + local.y * local.y;

        // Below the base, the horizontal overshoot past baseRadius is clamped at zero and combined
        // with the depth; local (5, 0, -3) with baseRadius 1 gives hDist 4 and sqrt(9 + 16) = 5,
        // times the scale.
        if (local.z < 0) {
            float hDist = (float) Math.sqrt(rSq) - baseRadius;
            float otherHDist = Math.max(hDist, 0f);
            return getScale() * Math.sqrt(local.z * local.z + otherHDist * otherHDist);
        }

        double dist = VectorMath.distance((Coordinate) new Point32(
                0, 0, centerZ), (Coordinate) local);

        double zDist;
        // Inside the radius the result is the negative depth (dist - radius) only when the query
        // flags are 0, and 0 otherwise; dist 1 and radius 3 give -2 or 0.
        if (dist < radius) {
            zDist = 0;
            if (flags == 0) {
                zDist = dist - radius;
            }
        } else {
            zDist = dist - radius;
        }

        return (double) getScale() * zDist;
    }

    @Override
    public boolean contains(double wx, double wy, double wz) {
        if (!isActive()) {
            return false;
        }

        Point32 point32 = new Point32((float) wx, (float) wy, (float) wz);

        getInverseTransform().transform(point32);

        // Points below z = 0 are outside whatever their distance from the center.
        if (point32.z < 0) {
            return false;
        }

        double dist = VectorMath.distanceSquared((Tuple) new Point32(
                0, 0, centerZ), (Tuple) point32);

        // Squared distances are compared, so no square root is taken; a point exactly on the
        // radius counts as inside.
        if (dist <= radius * radius) {
            return true;
        }

        return false;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public Map<Column, String> getFields() {
        return super.getFields();
    }

    @Override
    public Map<Column, String> getProperties() {
        Map<Column, String> ret = super.getProperties();

        putProperties(ret);
        return ret;
    }

    @Override
    public int getPropertyCount() {
        return 6;
    }

    @Override
    public int getDimensions() {
        return 3;
    }

    @Override
    public boolean writeTo(ByteBuffer bb) {
        // Writes 12 bytes in the order baseRadius, radius, centerZ, which a reader must match;
        // ByteBuffer throws if fewer than 12 bytes remain, otherwise the method returns true.
        bb.putFloat(baseRadius).putFloat(radius).putFloat(centerZ);

        return true;
    }
}
