package unnamed;

import geometry.Transform;
import geometry.Vec3;

import java.util.ArrayList;
import java.util.List;

/**
 * The curve a scene element hands out for tracing along it: its points in the element's
 * own frame, whether it closes on itself, and the transform that places it in the scene.
 */
public class CurveKey {

    private final List<Vec3> points = new ArrayList<>();
    private final boolean closed;
    /**
     * A new Transform until one is set.
     */
    private Transform transform = new Transform();

    public CurveKey(List<Vec3> points, boolean closed) {
        // The list is copied, so later changes to the given list do not reach this key; the point
        // objects themselves are shared.
        this.points.addAll(points);
        this.closed = closed;
    }

    public void setTransform(Transform transform) {
        this.transform = transform;
    }
}
