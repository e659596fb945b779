package unnamed;

import geometry.Vector3;
import geometry.Vector34;

/**
 * The ways the move buttons of a view's toolbar move its camera: sideways, up and down, forward
 * and backward, each press by a tenth of the distance to the point looked at.
 */
public enum MoveDirection {
	MOVE_RIGHT,
	MOVE_LEFT,
	MOVE_UP,
	MOVE_DOWN,
	MOVE_FORWARD,
	MOVE_BACKWARD;

	/** Part of the view distance one press moves the camera. */
	private static final double STEP = 0.1;

	/** Moves the camera of the view one step this way, keeping the direction it looks in. */
	public void applyTo(AudioSource view) {
		Capturable canvas = view.getCanvas();
		Vector3 dir = new Vector3();
		Vector34 eye = new Vector34();
		Vector3 up = new Vector3();
		Vector3 right = new Vector3();
		canvas.getCameraFrame(dir, eye, up, right);
		// The step scales with the view distance: at a distance of 20, one press moves the camera
		// 2 units.
		double step = STEP * canvas.getViewDistance();
		Vector3 along;
		switch (this) {
		case MOVE_RIGHT:
			along = right;
			break;
		case MOVE_LEFT:
			along = right;
			// Opposite directions share an axis and flip the sign of the step.
			step = -step;
			break;
		case MOVE_UP:
			along = up;
			break;
		case MOVE_DOWN:
			along = up;
			step = -step;
			break;
		case MOVE_FORWARD:
			along = dir;
			break;
		// Only MOVE_BACKWARD reaches this branch.
		default:
			along = dir;
			step = -step;
			break;
		}
		canvas.moveTo(MathUtil.offset(eye, along, step), dir, false);
	}

	/**
	 * Moves a 002 view one step this way. Such a view has no camera of its own:
	 * what it looks at is its centre (its settings' centre, the origin while none is set), seen along -z with
	 * +y up as a new view; the centre moves by the step (a tenth of a scene unit) and the view is drawn again.
	 */
	public void apply(AudioDevice view) {
		nav.Settings3 settings = view.getSettings();
		geom.Point4 center = settings.getCenter() != null ? new geom.Point4(settings.getCenter()) : new geom.Point4();
		switch (this) {
		case MOVE_RIGHT:
			// Here the step is a fixed 0.1, not scaled by a view distance.
			center.x += STEP;
			break;
		case MOVE_LEFT:
			center.x -= STEP;
			break;
		case MOVE_UP:
			center.y += STEP;
			break;
		case MOVE_DOWN:
			center.y -= STEP;
			break;
		case MOVE_FORWARD:
			// Forward is -z because the view looks along -z.
			center.z -= STEP;
			break;
		default:
			center.z += STEP;
			break;
		}
		// The new centre is stored before the view draws again.
		settings.setCenter(center);
		view.repaint();
	}
}
