package unnamed;

import geometry.Vector3;
import geometry.Vector34;

import org.jogamp.vecmath.Vector3d;

/**
 * A view projection: the eye point, the gravity and up directions, the half opening angles
 * across and up (radians) and the near and far distances. Each projection opens a group of its
 * own; the items shown through it carry its group id.
 */
public class Projection {

    private static int lastGroupId;

    private final Vector34 eye;
    private final Vector3 gravity;
    private final Vector3 up;
    private final double halfAngleX;
    private final double halfAngleY;
    private final double near;
    private final double far;
    private final int groupId;

    public Projection(Vector34 eye, Vector3 gravity, Vector3 up, double halfAngleX, double halfAngleY, double near, double far) {
        this.eye = eye;
        this.gravity = gravity;
        this.up = up;
        this.halfAngleX = halfAngleX;
        this.halfAngleY = halfAngleY;
        this.near = near;
        this.far = far;
        // Locked on the class so threads constructing at once get distinct ids; ids start at 1.
        synchronized (Projection.class) {
            this.groupId = ++lastGroupId;
        }
    }

    public int getProjectionGroupId() {
        return groupId;
    }

    /** The eye point the view is seen from. */
    public Vector34 getEye() {
        return eye;
    }

    /** How far in front of the eye the view starts. */
    public double getNear() {
        return near;
    }

    /** The way the view looks (the gravity direction), unit length. */
    public Vector3d forward() {
        Vector3d forward = new Vector3d(gravity);
        // Gravity must not be zero, since a zero vector normalises to NaN.
        forward.normalize();
        return forward;
    }

    /** The view's right axis: across the view, square to the look and up directions, unit length. */
    public Vector3d right() {
        Vector3d right = new Vector3d();
        // Up must not be parallel to the look, or the cross product is zero. Forward (0,0,-1) and
        // up (0,1,0) give right (1,0,0).
        right.cross(forward(), up);
        right.normalize();
        return right;
    }

    /**
     * The unit direction of the ray from the eye through a point of the view given in
     * normalised coordinates: -1 at the left and bottom edges, 1 at the right and top edges.
     */
    public Vector3d directionAt(double nx, double ny) {
        Vector3d forward = forward();
        Vector3d right = right();
        Vector3d viewUp = new Vector3d();
        // Rebuilt as right x forward, so it is square to the look even when the given up is not;
        // the example above gives (0,1,0).
        viewUp.cross(right, forward);
        Vector3d direction = new Vector3d(forward);
        // At unit distance the edge lies tan(half angle) aside: with a half angle of pi/4, nx = 1
        // points 45 degrees right.
        direction.scaleAdd(nx * Math.tan(halfAngleX), right, direction);
        direction.scaleAdd(ny * Math.tan(halfAngleY), viewUp, direction);
        direction.normalize();
        return direction;
    }

    /** The angle one pixel covers where the span (radians) is shown across the pixels. */
    public static double minRadius(double span, int pixels) {
        // Zero or fewer pixels give the whole span. 0.5 rad over 500 pixels is 0.001 rad.
        return pixels > 0 ? span / pixels : span;
    }
}
