package manip;

import geometry.Matrix4;
import geometry.Point2;
import geometry.Vector3;
import view.Actor;
import unnamed.Camera;
import unnamed.Capturable;
import unnamed.Manipulator;
import unnamed.PickResult;
import unnamed.Transform;

/**
 * A manipulator gizmo (the axis handles): picked with a ray, dragged to move what it manipulates.
 * Not the placement applier {@code unnamed.Effects} of the same simple name.
 */
public abstract class Effects {

	/** A handle whose axis runs closer than this (|cos|) to the pick ray cannot be picked. */
	protected double tolerance = 0.99;

	/** The handle of the gizmo the drag from startPoint to endPoint points at; null where none. */
	public abstract PickResult pick(Transform gizmoTransform, Camera camera, float scale, Capturable viewer,
			Point2 endPoint, Point2 startPoint, boolean allowX, boolean allowY, boolean allowZ);

	/** Drags the manipulator; returns the transform it moved by. */
	public abstract Matrix4 updateTransform(Manipulator manip, Capturable viewer, Point2 endPoint, Point2 startPoint,
			boolean allowX, boolean allowY, boolean allowZ);

	/** Moves the manipulator the given step along the line. */
	public abstract void translate(Actor handleModel, Vector3 line, double stepSize, Manipulator manip);

	/**
	 * The size the gizmo is drawn with in the view, so that it looks the same size on screen: a
	 * fifth of the height seen at the view distance (1 without a view).
	 */
	protected float scaleFor(Capturable viewer) {
		if (viewer == null) {
			return 1f;
		}
		// Visible height at distance d is 2 d tan(f / 2), with f in radians as Math.tan takes it;
		// a fifth of that. E.g. d 10 and f of pi / 2: 0.2 * 2 * 10 * 1 = 4.
		return (float) (0.2 * 2 * viewer.getViewDistance() * Math.tan(viewer.getFieldOfView() / 2));
	}
}
