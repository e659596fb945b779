/*
 * A 3D point that adds flags, a classification tag and an opaque data object to Point3D's
 * coordinates. Copying from a Candidate carries these three values over, and the rounding methods
 * build such a copy so that they survive rounding. Time, intensity, index and single extras are
 * fixed at zero.
 */
package unnamed;

import unnamed.Classification;
import geometry.Vec3;
import geometry.Vector34;

public class ExtendedPoint extends Point3D {

    /**
     * Flags default to 0 and the tag to UNDEFINED, so points built from a vector alone report
     * these values.
     */
    protected int flags = 0;
    protected Classification tag = Classification.UNDEFINED;
    /**
     * Opaque payload returned unchanged by getData; it is copied by reference from a Candidate and
     * never read here.
     */
    protected Object extra;

    public ExtendedPoint() {
    }

    public ExtendedPoint(Vector34 localInside) {
        super(localInside);
    }

    /**
     * The super constructor copies the coordinates; the per-point attributes are then taken from
     * the same candidate.
     */
    public ExtendedPoint(Candidate candidate) {
        super(candidate);
        flags = candidate.getFlags();
        tag = candidate.getClassification();
        extra = candidate.getData();
    }

    @Override
    public float getTime() {
        return 0.0F;
    }

    @Override
    public Vector34 toVector3d() {
        double u = x;
        double v = y;
        double w = z;
        return new Vector34(u, v, w);
    }

    @Override
    public Vec3 toVector3f() {
        double u = x;
        double v = y;
        double w = z;
        return new Vec3((float) u, (float) v, (float) w);
    }

    @Override
    public int getIntensity() {
        return 0;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public Classification getClassification() {
        return tag;
    }

    @Override
    public long[] getExtras() {
        return extras;
    }

    @Override
    public long getExtra(int index) {
        return 0L;
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public Object getData() {
        return extra;
    }

    @Override
    public Candidate roundedDown() {
        // Copying through the Candidate constructor keeps the flags, tag and data, which Point3D's
        // rounding would drop because it returns a plain Point3D.
        ExtendedPoint copy = new ExtendedPoint(this);
        Vector34 rounded = copy.toVector3d();
        // The coordinates are read back from the same vector after this call, so the rounding must
        // change it in place to have any effect.
        ColorUtil.roundDown(rounded);
        copy.x = rounded.x;
        copy.y = rounded.y;
        copy.z = rounded.z;
        return copy;
    }

    @Override
    public Candidate roundedUp() {
        ExtendedPoint copy = new ExtendedPoint(this);
        Vector34 rounded = copy.toVector3d();
        ColorUtil.roundUp(rounded);
        copy.x = rounded.x;
        copy.y = rounded.y;
        copy.z = rounded.z;
        return copy;
    }
}
