package unnamed;

import geometry.Quat4d2;
import geometry.Vector3;

/**
 * Rotations between and about directions.
 */
public class RotationUtil {

    /** The rotation turning the direction {@code from} into {@code to}: axis and angle; null when they are parallel. */
    public static Quat4d2 axisAngle(Vector3 from, Vector3 to) {
        Vector3 axis = new Vector3();
        axis.cross(from, to);
        // The threshold scales with the input lengths, so parallel and opposite directions of any
        // size give null. The zero test catches a zero-length input, where the threshold itself is
        // zero.
        if (axis.length() < 1e-12 * from.length() * to.length() || axis.length() == 0.0) {
            return null;
        }
        axis.normalize();
        return new Quat4d2(axis.x, axis.y, axis.z, from.angle(to));
    }

    /** The vector turned by the angle (radians, right-handed) about the axis (Rodrigues' formula). */
    public static Vector3 rotate(Vector3 v, Vector3 axis, double angle) {
        Vector3 k = new Vector3(axis);
        k.normalize();
        double cos = Math.cos(angle), sin = Math.sin(angle), kv = k.dot(v);
        Vector3 kxv = new Vector3();
        kxv.cross(k, v);
        // The three terms are v·cos, (k×v)·sin and k(k·v)(1−cos). The formula needs a unit k,
        // hence the normalized copy, which leaves the caller's axis unchanged.
        return new Vector3(v.x * cos + kxv.x * sin + k.x * kv * (1 - cos),
                v.y * cos + kxv.y * sin + k.y * kv * (1 - cos),
                v.z * cos + kxv.z * sin + k.z * kv * (1 - cos));
    }
}
