package unnamed;

import geometry.Vector3;
import geometry.Vector34;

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
        synchronized (Projection.class) {
            this.groupId = ++lastGroupId;
        }
    }

    public int getProjectionGroupId() {
        return groupId;
    }
}
