package unnamed;

import geom.Vector32;

/**
 * Vector operations on the geometry types.
 */
public class VectorMath {

    /** The cross product a x b. */
    public static Vector32 cross(Vector32 a, Vector32 b) {
        Vector32 result = new Vector32();
        result.cross(a, b);
        return result;
    }

    /** The distance between the two points (the points are tuples of single or double precision). */
    public static double distance(geom.Coordinate a, geom.Coordinate b) {
        // Either precision is converted to double before measuring.
        return toPoint(a).distance(toPoint(b));
    }

    private static org.jogamp.vecmath.Point3d toPoint(geom.Coordinate c) {
        // A Coordinate that is not a Tuple3d is cast to Tuple3f; any other type throws a
        // ClassCastException.
        if (c instanceof org.jogamp.vecmath.Tuple3d t) {
            return new org.jogamp.vecmath.Point3d(t);
        }
        org.jogamp.vecmath.Tuple3f t = (org.jogamp.vecmath.Tuple3f) c;
        return new org.jogamp.vecmath.Point3d(t.x, t.y, t.z);
    }

    // Rays and the lines of the manipulator axes (AxisHandle).

    /** The dot product of the two tuples. */
    public static double dot(org.jogamp.vecmath.Tuple3d a, org.jogamp.vecmath.Tuple3d b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    /** The vector from the first point to the second. */
    public static geometry.Vector3 vectorBetween(org.jogamp.vecmath.Tuple3d from, org.jogamp.vecmath.Tuple3d to) {
        return new geometry.Vector3(to.x - from.x, to.y - from.y, to.z - from.z);
    }

    /**
     * The parameters (s along the ray, t along the line) of the closest points of the ray o + s d and
     * the line p + t a; null where they run parallel.
     */
    private static double[] closest(org.jogamp.vecmath.Tuple3d o, org.jogamp.vecmath.Tuple3d d,
            double px, double py, double pz, org.jogamp.vecmath.Tuple3d a) {
        // w is the offset from the line's point to the ray's origin.
        double wx = o.x - px, wy = o.y - py, wz = o.z - pz;
        double dd = dot(d, d), aa = dot(a, a), da = dot(d, a);
        double dw = d.x * wx + d.y * wy + d.z * wz;
        double aw = a.x * wx + a.y * wy + a.z * wz;
        // den = |d|²|a|² - (d·a)², which is zero when d and a are parallel or either has no
        // length.
        double den = dd * aa - da * da;
        // The limit 1e-12 is absolute, so very short direction vectors also count as parallel.
        if (Math.abs(den) < 1e-12) {
            return null;
        }
        // s and t make the segment between the two points square to both directions. s is not kept
        // at 0 or above: a point behind the ray's origin can be returned. For example, o=(0,0,1),
        // d=(1,0,0), p=(2,0,0) and a=(0,1,0) give w=(-2,0,1) and dw=-2, so s=2 and t=0: the points
        // (2,0,1) and (2,0,0).
        double s = (da * aw - aa * dw) / den;
        double t = (dd * aw - da * dw) / den;
        return new double[] { s, t };
    }

    /**
     * How far the ray from origin along dir passes from the axis line through the point (infinite
     * where they run parallel).
     */
    public static double rayPlaneDistance(org.jogamp.vecmath.Tuple3d origin, org.jogamp.vecmath.Tuple3d dir,
            org.jogamp.vecmath.Tuple3f point, org.jogamp.vecmath.Tuple3d axis) {
        double[] st = closest(origin, dir, point.x, point.y, point.z, axis);
        if (st == null) {
            // Parallel gives infinity, so it loses any comparison for the nearest axis.
            return Double.POSITIVE_INFINITY;
        }
        // r joins the two closest points, and its length is the gap: 1 in the example for closest.
        double rx = origin.x + st[0] * dir.x - (point.x + st[1] * axis.x);
        double ry = origin.y + st[0] * dir.y - (point.y + st[1] * axis.y);
        double rz = origin.z + st[0] * dir.z - (point.z + st[1] * axis.z);
        return Math.sqrt(rx * rx + ry * ry + rz * rz);
    }

    /**
     * The point of the axis line through the point nearest the ray (with {@code onRay} the ray's point
     * nearest the axis instead); null where they run parallel.
     */
    public static geometry.Point3 rayPlaneHit(org.jogamp.vecmath.Tuple3d origin, org.jogamp.vecmath.Tuple3d dir,
            org.jogamp.vecmath.Tuple3f point, org.jogamp.vecmath.Tuple3d axis, boolean onRay) {
        // The float point is widened to double; the solve is the same as the double overload.
        return hit(origin, dir, point.x, point.y, point.z, axis, onRay);
    }

    /**
     * This is the same as the float overload, for a double-precision point.
     */
    public static geometry.Point3 rayPlaneHit(org.jogamp.vecmath.Tuple3d origin, org.jogamp.vecmath.Tuple3d dir,
            org.jogamp.vecmath.Tuple3d point, org.jogamp.vecmath.Tuple3d axis, boolean onRay) {
        return hit(origin, dir, point.x, point.y, point.z, axis, onRay);
    }

    private static geometry.Point3 hit(org.jogamp.vecmath.Tuple3d o, org.jogamp.vecmath.Tuple3d d,
            double px, double py, double pz, org.jogamp.vecmath.Tuple3d a, boolean onRay) {
        double[] st = closest(o, d, px, py, pz, a);
        if (st == null) {
            return null;
        }
        // onRay gives the ray's point o + s·d, which is (2,0,1) in the closest example. Otherwise
        // the result is the line's point p + t·a, which is (2,0,0).
        if (onRay) {
            return new geometry.Point3(o.x + st[0] * d.x, o.y + st[0] * d.y, o.z + st[0] * d.z);
        }
        return new geometry.Point3(px + st[1] * a.x, py + st[1] * a.y, pz + st[1] * a.z);
    }

    // The same operations on the geom types (FilletArc).

    private static org.jogamp.vecmath.Point3d toPoint(Object c) {
        // This is the same conversion for any object: anything that is neither a Tuple3d nor a
        // Tuple3f throws a ClassCastException.
        if (c instanceof org.jogamp.vecmath.Tuple3d t) {
            return new org.jogamp.vecmath.Point3d(t);
        }
        org.jogamp.vecmath.Tuple3f t = (org.jogamp.vecmath.Tuple3f) c;
        return new org.jogamp.vecmath.Point3d(t.x, t.y, t.z);
    }

    /** The dot product of the two tuples (single or double precision). */
    public static double dot(geom.Tuple a, geom.Tuple b) {
        // Both tuples are widened to double first, so single and double precision can be mixed.
        org.jogamp.vecmath.Point3d p = toPoint(a), q = toPoint(b);
        return p.x * q.x + p.y * q.y + p.z * q.z;
    }

    /** The vector from the first point to the second. */
    public static geom.Vector3 vectorBetween(geom.Coordinate from, geom.Coordinate to) {
        org.jogamp.vecmath.Point3d f = toPoint(from), t = toPoint(to);
        return new geom.Vector3(t.x - f.x, t.y - f.y, t.z - f.z);
    }

    /** The cross product a x b. */
    public static geom.Vector3 cross(geom.Vector3 a, geom.Vector3 b) {
        geom.Vector3 result = new geom.Vector3();
        result.cross(a, b);
        return result;
    }

    /** The point moved the given multiple of the vector. */
    public static geom.Point4 offset(geom.Point4 point, geom.Vector3 direction, double scale) {
        // direction need not be unit length, and scale may be negative to move against it.
        return new geom.Point4(point.x + scale * direction.x, point.y + scale * direction.y, point.z + scale * direction.z);
    }

    /** The square of the distance between the two points. */
    public static double distanceSquared(geom.Placeable a, geom.Placeable b) {
        // This avoids the square root: compare the result with squared thresholds.
        return toPoint(a).distanceSquared(toPoint(b));
    }

    /**
     * Where the line through p1 along d1 meets the line through p2 along d2: the point of the second line
     * nearest the first (with {@code onFirst} the first line's point nearest the second instead); null where
     * they run parallel.
     */
    public static geom.Point4 intersectLines(geom.Point4 p1, geom.Vector3 d1, geom.Point4 p2, geom.Vector3 d2, boolean onFirst) {
        // This uses the same solve as the ray case, so neither line is limited to one side of its
        // point.
        geometry.Point3 hit = hit(p1, d1, p2.x, p2.y, p2.z, d2, onFirst);
        return hit == null ? null : new geom.Point4(hit.x, hit.y, hit.z);
    }

    /** The vector from the first point to the second. */
    public static Vector32 delta(geom.Point32 from, geom.Point32 to) {
        return new Vector32(to.x - from.x, to.y - from.y, to.z - from.z);
    }

    /** Degrees as radians. */
    public static double toRadians(double degrees) {
        return Math.toRadians(degrees);
    }

    /** Radians as degrees. */
    public static double toDegrees(double radians) {
        return Math.toDegrees(radians);
    }
    // The measuring document's line and plane math (ActiveDocument), as MathUtil gives it to AxisHandles.

    /** The unit x, y and z vectors. */
    public static Vector32 unitX() {
        // A new vector is made on each call, so callers may change the one they get.
        return new Vector32(1f, 0f, 0f);
    }

    public static Vector32 unitY() {
        return new Vector32(0f, 1f, 0f);
    }

    public static Vector32 unitZ() {
        return new Vector32(0f, 0f, 1f);
    }

    public static double dot(double ax, double ay, double az, double bx, double by, double bz) {
        return ax * bx + ay * by + az * bz;
    }

    /** The vector a - b. */
    public static Vector32 subtract(geom.Point32 a, geom.Point32 b) {
        // The argument order is swapped, giving the vector from b to a, which is a - b.
        return delta(b, a);
    }

    /** The vector from the first point to the second; null where they coincide. */
    public static geom.Vector3 direction(float ax, float ay, float az, float bx, float by, float bz) {
        // The result is not normalised, unlike direction(Point32, Point32). Only an exact zero
        // gives null; points that nearly coincide still give a tiny vector.
        geom.Vector3 v = new geom.Vector3(bx - ax, by - ay, bz - az);
        return v.lengthSquared() == 0 ? null : v;
    }

    /** The vector from the first point to the second; null where they coincide (no line through them). */
    public static geom.Vector3 offsetBetween(geom.Point32 a, geom.Point4 b) {
        // b is narrowed to float before subtracting. A null b gives null.
        return b == null ? null : direction(a.x, a.y, a.z, (float) b.x, (float) b.y, (float) b.z);
    }

    /** The point p moved the given times along the vector. */
    public static geom.Point4 addScaled(geom.Point4 p, geom.Vector3 v, double times) {
        return offset(p, v, times);
    }

    /**
     * How far the move from a to b strays from the axis: 0 along it, 1 across it (1 - |cos| of the
     * angle between them; 1 where there is no move or no axis).
     */
    public static double deviation(float ax, float ay, float az, float bx, float by, float bz, float dx, float dy,
            float dz) {
        // For example, a move of (1,1,0) against the axis (1,0,0) gives cos = 1/√2 ≈ 0.707, so the
        // deviation is ≈ 0.293.
        double mx = bx - ax, my = by - ay, mz = bz - az;
        double lm = Math.sqrt(mx * mx + my * my + mz * mz);
        double ld = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // No move or no axis counts as fully across, so it never passes as following the axis.
        if (lm == 0 || ld == 0) {
            return 1;
        }
        // abs makes a move against the axis count as along it too.
        return 1 - Math.abs(dot(mx, my, mz, dx, dy, dz)) / (lm * ld);
    }

    /**
     * Where the line through p along dir meets the plane through q with the given normal; null where
     * the line runs parallel to the plane.
     */
    private static geom.Point4 linePlane(double px, double py, double pz, double dx, double dy, double dz, double qx,
            double qy, double qz, double nx, double ny, double nz) {
        // d·n near 0 means the line runs parallel to the plane or lies in it.
        double denominator = dot(dx, dy, dz, nx, ny, nz);
        if (Math.abs(denominator) < 1e-12) {
            return null;
        }
        // t may be negative: the whole line counts, both ways. For example, p=(0,0,5), d=(0,0,-1),
        // q=(0,0,0) and n=(0,0,1) give t = -5 / -1 = 5, meeting the plane at (0,0,0).
        double t = dot(qx - px, qy - py, qz - pz, nx, ny, nz) / denominator;
        return new geom.Point4(px + t * dx, py + t * dy, pz + t * dz);
    }

    public static geom.Point4 intersect(geom.Point32 p, Vector32 dir, geom.Point32 q, Vector32 normal) {
        return linePlane(p.x, p.y, p.z, dir.x, dir.y, dir.z, q.x, q.y, q.z, normal.x, normal.y, normal.z);
    }

    public static geom.Point4 intersect(geom.Point4 p, Vector32 dir, geom.Point32 q, Vector32 normal) {
        return linePlane(p.x, p.y, p.z, dir.x, dir.y, dir.z, q.x, q.y, q.z, normal.x, normal.y, normal.z);
    }

    public static geom.Point4 intersect(geom.Point32 p, geom.Vector3 dir, geom.Point4 q, geom.Vector3 normal) {
        // A null q gives null instead of throwing; the other arguments must not be null.
        if (q == null) {
            return null;
        }
        return linePlane(p.x, p.y, p.z, dir.x, dir.y, dir.z, q.x, q.y, q.z, normal.x, normal.y, normal.z);
    }

    /**
     * The point p moved onto the plane through the origin point with the given normal (along the
     * normal); with {@code onNormal} onto the line through the origin point along the normal instead.
     */
    public static geom.Point32 project(geom.Point32 origin, geom.Point32 p, Vector32 normal, boolean onNormal) {
        // The double result is narrowed to float.
        return new geom.Point32(projectOnto(origin.x, origin.y, origin.z, p.x, p.y, p.z, normal.x, normal.y, normal.z,
                onNormal));
    }

    public static geom.Point4 project(geom.Point4 origin, geom.Point32 p, geom.Vector3 normal, boolean onNormal) {
        return projectOnto(origin.x, origin.y, origin.z, p.x, p.y, p.z, normal.x, normal.y, normal.z, onNormal);
    }

    private static geom.Point4 projectOnto(double ox, double oy, double oz, double px, double py, double pz, double nx,
            double ny, double nz, boolean onNormal) {
        double nn = dot(nx, ny, nz, nx, ny, nz);
        // A normal of no length leaves p where it is.
        if (nn == 0) {
            return new geom.Point4(px, py, pz);
        }
        // t is p's offset along the normal, measured in the normal's own length. For example,
        // origin (0,0,0), p=(1,2,3) and n=(0,0,2) give nn=4 and t=6/4=1.5. The plane gives
        // (1,2,0); the normal line gives (0,0,3).
        double t = dot(px - ox, py - oy, pz - oz, nx, ny, nz) / nn;
        if (onNormal) {
            return new geom.Point4(ox + t * nx, oy + t * ny, oz + t * nz);
        }
        return new geom.Point4(px - t * nx, py - t * ny, pz - t * nz);
    }

    /** The scale that leaves sizes as they are: one along each axis. */
    public static geom.Vector3 unitScale() {
        return new geom.Vector3(1.0, 1.0, 1.0);
    }

    /** The unit direction from a to b, null when they coincide. */
    public static Vector32 direction(geom.Point32 a, geom.Point32 b) {
        Vector32 d = new Vector32(b.x - a.x, b.y - a.y, b.z - a.z);
        // Unlike the float overload, this result is unit length; coinciding points give null.
        if (d.lengthSquared() == 0) {
            return null;
        }
        d.normalize();
        return d;
    }

    /** The point half way between a and b. */
    public static geom.Point32 midpoint(geom.Point32 a, geom.Point32 b) {
        return new geom.Point32((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2);
    }

    /** The point half way between a and b. */
    public static geom.Point4 centerOf(geom.Point4 a, geom.Point4 b) {
        return new geom.Point4((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2);
    }

    /** The dot product of two vectors (points and vectors of either precision). */
    public static double dot(geom.VectorBase a, geom.VectorBase b) {
        double[] u = components(a);
        double[] v = components(b);
        return u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
    }

    private static double[] components(Object t) {
        // Tuple3f is checked first; anything else must be a Tuple3d or a ClassCastException is
        // thrown.
        if (t instanceof org.jogamp.vecmath.Tuple3f f) {
            return new double[] { f.x, f.y, f.z };
        }
        org.jogamp.vecmath.Tuple3d d = (org.jogamp.vecmath.Tuple3d) t;
        return new double[] { d.x, d.y, d.z };
    }

    /** The point moved along the direction by the distance. */
    public static geom.Point32 translate(geom.Point32 p, Vector32 direction, double distance) {
        // The sum is computed in double, then each coordinate is narrowed to float. Only a unit
        // direction moves exactly the given distance.
        return new geom.Point32((float) (p.x + distance * direction.x), (float) (p.y + distance * direction.y),
                (float) (p.z + distance * direction.z));
    }

    /**
     * Where the line through p along dir meets the line through q along dir2 (see
     * {@link #intersectLines}); null when they are parallel.
     */
    public static geom.Point4 intersect(geom.Point32 p, Vector32 dir, geom.Point32 q, Vector32 dir2, boolean onFirst) {
        // The arguments are turned into double-precision copies, so the inputs stay unchanged.
        return intersectLines(new geom.Point4(p), new geom.Vector3(dir), new geom.Point4(q), new geom.Vector3(dir2), onFirst);
    }

    /**
     * The point of the plane {x : x.n = offset} nearest the given point, n being the matrix's Z column
     * (a frame's normal); the reach is the distance along the pick ray the point was taken at (not needed
     * for the projection). Null when the matrix has no Z axis.
     */
    public static geom.Point4 solve(geom.Matrix42 frame, double offset, geom.Point4 point, double reach) {
        // The normal is the matrix's Z column (m02, m12, m22) and need not be unit length.
        double nx = frame.m02, ny = frame.m12, nz = frame.m22;
        double length2 = nx * nx + ny * ny + nz * nz;
        if (length2 == 0) {
            return null;
        }
        // offset is measured along the unit normal, which is why it is scaled by |n|. For example,
        // n=(0,0,2), offset 1 and point (0,0,5) give length2=4 and d=(10-2)/4=2, so the result is
        // (0,0,1).
        double d = (point.x * nx + point.y * ny + point.z * nz - offset * Math.sqrt(length2)) / length2;
        return new geom.Point4(point.x - d * nx, point.y - d * ny, point.z - d * nz);
    }

    /** The vector from a to b... taken the other way: a - b. */
    public static geom.Vector3 subtract(geom.Point4 a, geom.Point4 b) {
        return new geom.Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    /** The move that takes the point back by the delta (the delta reversed). */
    public static geom.Vector3 offset(geom.Point4 point, geom.Tuple delta) {
        // delta must be double precision: a Tuple3f throws a ClassCastException.
        org.jogamp.vecmath.Tuple3d d = (org.jogamp.vecmath.Tuple3d) delta;
        return new geom.Vector3(-d.x, -d.y, -d.z);
    }

    /**
     * The vector's part in the plane of the normal (the part along the normal taken away); with {@code unit}
     * made unit length.
     */
    public static geom.Vector3 projectOnPlane(Vector32 v, geom.Vector3 normal, boolean unit) {
        double n2 = normal.x * normal.x + normal.y * normal.y + normal.z * normal.z;
        // A zero normal removes nothing, so v comes back unchanged as a double-precision vector.
        // For example, v=(1,2,3) and n=(0,0,2) give k=6/4=1.5 and r=(1,2,0).
        double k = n2 == 0 ? 0 : (v.x * normal.x + v.y * normal.y + v.z * normal.z) / n2;
        geom.Vector3 r = new geom.Vector3(v.x - k * normal.x, v.y - k * normal.y, v.z - k * normal.z);
        // A vector along the normal leaves zero length, and it stays zero instead of being
        // normalised.
        if (unit && r.lengthSquared() > 0) {
            r.normalize();
        }
        return r;
    }

    /**
     * Where the line through the point along the axis meets the plane through {@code onPlane} square to the
     * axis (the anchor is where the axis was found); null when the axis has no length.
     */
    public static geom.Point4 intersectOnLine(geom.Vector3 axis, geom.Point4 anchor, geom.Point32 point, geom.Point4 onPlane) {
        double a2 = axis.x * axis.x + axis.y * axis.y + axis.z * axis.z;
        if (a2 == 0) {
            return null;
        }
        // t puts the result in the plane square to the axis through onPlane; the axis need not be
        // unit length. For example, axis (0,0,2), point (1,1,0) and onPlane (0,0,3) give
        // t=6/4=1.5, so the result is (1,1,3).
        double t = ((onPlane.x - point.x) * axis.x + (onPlane.y - point.y) * axis.y + (onPlane.z - point.z) * axis.z) / a2;
        return new geom.Point4(point.x + t * axis.x, point.y + t * axis.y, point.z + t * axis.z);
    }

    /** The distance between two plane points. */
    public static double distance(geom.Tuple2 a, geom.Tuple2 b) {
        // hypot avoids overflow and underflow in the intermediate squares.
        return Math.hypot(a.getX() - b.getX(), a.getY() - b.getY());
    }

    /** The plane point half way between a and b. */
    public static geom.Point2 midpoint(geom.Point2 a, geom.Point2 b) {
        return new geom.Point2((a.x + b.x) / 2, (a.y + b.y) / 2);
    }

    /** The dot product of two vectors. */
    public static double dot(geom.Vector3 a, geom.Vector3 b) {
        return a.dot(b);
    }

    /** The cross product of a single and a double precision vector. */
    public static geom.Vector3 cross(Vector32 a, geom.Vector3 b) {
        // a is widened to double before the cross product.
        return cross(new geom.Vector3(a.x, a.y, a.z), b);
    }

    /**
     * Where the ray from the origin along the direction meets the plane through the plane
     * point with the given normal; null where the ray runs parallel to the plane or points away from it.
     */
    public static geom.Point4 intersect(geom.Point4 planePoint, geom.Vector3 normal, geom.Point4 origin,
            geom.Vector3 direction) {
        // Note the argument order here: the plane comes first, then the ray, unlike the other
        // intersect overloads.
        geom.Point4 hit = linePlane(origin.x, origin.y, origin.z, direction.x, direction.y, direction.z, planePoint.x,
                planePoint.y, planePoint.z, normal.x, normal.y, normal.z);
        // Hits behind the origin (a negative dot with the direction) are dropped, so only the
        // forward ray counts. An origin lying on the plane gives 0 and is kept.
        if (hit == null || dot(hit.x - origin.x, hit.y - origin.y, hit.z - origin.z, direction.x, direction.y,
                direction.z) < 0) {
            return null;
        }
        return hit;
    }

    // Rays, lines and planes given by points and directions of either precision.

    /**
     * Where the ray from the origin along the direction meets the plane through the plane point with the
     * given normal (the line, both ways); null where it runs parallel to the plane.
     */
    public static geom.Point4 intersectRay(geom.Coordinate planePoint, geom.Coordinate normal, geom.Coordinate origin,
            geom.Coordinate direction) {
        // Any null argument gives null. Unlike the ray test above, hits behind the origin are
        // kept.
        if (planePoint == null || normal == null || origin == null || direction == null) {
            return null;
        }
        // normal and direction also go through toPoint; only their three components are used.
        org.jogamp.vecmath.Point3d q = toPoint(planePoint), n = toPoint(normal), o = toPoint(origin), d = toPoint(direction);
        return linePlane(o.x, o.y, o.z, d.x, d.y, d.z, q.x, q.y, q.z, n.x, n.y, n.z);
    }

    /**
     * The point of the line through p along dir nearest the line through q along dir2 (see
     * {@link #intersectLines}); null when they are parallel.
     */
    public static geom.Point4 closestPoint(geom.Coordinate p, geom.Coordinate dir, geom.Coordinate q, geom.Coordinate dir2,
            boolean onFirst) {
        // Any null argument gives null instead of throwing.
        if (p == null || dir == null || q == null || dir2 == null) {
            return null;
        }
        return intersectLines(new geom.Point4(toPoint(p)), new geom.Vector3(toPoint(dir)), new geom.Point4(toPoint(q)),
                new geom.Vector3(toPoint(dir2)), onFirst);
    }

    /** The distance between the two points. */
    public static double separation(geom.Placeable a, geom.Placeable b) {
        // This converts its arguments the same way as distanceSquared.
        return Math.sqrt(distanceSquared(a, b));
    }

    /** The vector from b to a. */
    public static geom.Vector3 subtract(geom.Coordinate a, geom.Coordinate b) {
        // The result is a - b, the vector from b to a.
        org.jogamp.vecmath.Point3d p = toPoint(a), q = toPoint(b);
        return new geom.Vector3(p.x - q.x, p.y - q.y, p.z - q.z);
    }

    /** The dot product of the two vectors. */
    public static double dot(geom.Vector3 a, Vector32 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    /** The distance of the point (x, y, z) from the plane through (px, py, pz) with the normal (nx, ny, nz). */
    public static double planeDistance(double x, double y, double z, float px, float py, float pz, float nx, float ny,
            float nz) {
        double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A normal of no length falls back to the plain distance to the plane point.
        if (length == 0) {
            return Math.sqrt((x - px) * (x - px) + (y - py) * (y - py) + (z - pz) * (z - pz));
        }
        // The normal need not be unit length, because dividing by its length gives the true
        // distance, which is never negative. For example, point (0,0,5), plane through (0,0,0) and
        // n=(0,0,2) give |10| / 2 = 5.
        return Math.abs(dot(x - px, y - py, z - pz, nx, ny, nz)) / length;
    }

    /** The point moved along the direction by the distance. */
    public static geom.Point4 translate(geom.Point4 p, Vector32 direction, double distance) {
        // distance is measured in units of the direction's length, so only a unit direction moves
        // exactly that far.
        return new geom.Point4(p.x + distance * direction.x, p.y + distance * direction.y, p.z + distance * direction.z);
    }

    /** {@link #offset(geom.Point4, geom.Vector3, double)} for a single-precision point. */
    public static geom.Point3 offset(geom.Point3 point, geom.Vector3 direction, double scale) {
        // The sum is computed in double, then each coordinate is narrowed to float.
        return new geom.Point3((float) (point.x + scale * direction.x), (float) (point.y + scale * direction.y),
                (float) (point.z + scale * direction.z));
    }

    /**
     * True when the cosine of the angle between the two vectors is at least
     * {@code minCosine}; with {@code eitherWay}, opposite vectors count too.
     */
    public static boolean isSimilar(geom.Vector3 a, geom.Vector3 b, double minCosine, boolean eitherWay) {
        // A zero-length vector gives 0/0 = NaN, which fails both tests, so the answer is false.
        double cosine = a.dot(b) / (a.length() * b.length());
        // For example, a minCosine of 0.99 accepts vectors up to about 8 degrees apart. With
        // eitherWay, a vector also matches its reverse.
        return cosine >= minCosine || (eitherWay && -cosine >= minCosine);
    }
}
