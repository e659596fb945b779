/*
 * A point with x and y from PointBase and a z coordinate stored here. The constructors all end up
 * storing three doubles. The vector conversions read the current coordinates, and the rounding
 * methods return new plain Point3D objects, leaving this one unchanged.
 */
package unnamed;

import geometry.Coordinate2;
import geometry.Vec3;
import geometry.Vector34;

public class Point3D extends PointBase {

    protected double z;

    public Point3D() {
    }

    /**
     * This delegates to the double constructor, so the 2D coordinate type's getZ supplies the
     * third value.
     */
    public Point3D(Coordinate2 c) {
        this(c.getX(), c.getY(), c.getZ());
    }

    public Point3D(double x, double y, double z) {
        super(x, y);
        this.z = z;
    }

    public Point3D(Vector34 vec) {
        this(vec.x, vec.y, vec.z);
    }

    public Point3D(Candidate candidate) {
        super(candidate);
        z = candidate.getZ();
    }

    @Override
    public double getZ() {
        return z;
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
        // Each coordinate is narrowed to float here, so large or very precise values lose
        // precision.
        return new Vec3((float) u, (float) v, (float) w);
    }

    @Override
    public Candidate roundedDown() {
        // A fresh vector is rounded so this point's own coordinates stay unchanged.
        Vector34 vector = new Vector34(x, y, z);
        ColorUtil.roundDown(vector);
        // The result is always a plain Point3D, so any subclass attributes are not carried over
        // unless a subclass overrides this.
        return new Point3D(vector);
    }

    @Override
    public Candidate roundedUp() {
        Vector34 vector = new Vector34(x, y, z);
        ColorUtil.roundUp(vector);
        return new Point3D(vector);
    }
}
