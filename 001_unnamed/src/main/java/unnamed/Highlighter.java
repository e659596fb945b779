package unnamed;

import java.util.List;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

import geometry.Vector3;

/**
 * Steps the selected objects by the axis handles: along an axis (the translate mode) or about it (the
 * rotate mode), by a given amount. An object's placement is the matrix its properties hold
 * ({@link SceneObject}); other selected things are not placed and do not move. The highlighter's frame
 * (its origin and the axes the steps go along) stands at the centre of the handles' bounds; while it is
 * locked the frame stays where it is.
 */
public class Highlighter {

	/** Whether the frame stays where it is when a step is prepared (the step panels' lock). */
	private static boolean locked = false;

	private final Transform transform = new Transform();

	private ManipMode mode = ManipMode.DEFAULT;

	/** The frame of the steps: where they start, and the axes they go along. */
	public Transform getTransform() {
		return transform;
	}

	/** Locks the frame where it is (or frees it again). */
	public static void setLocked(boolean locked) {
		// Static, so one lock holds for every highlighter.
		Highlighter.locked = locked;
	}

	/** Starts a step in the mode: the frame is put at the centre of the bounds, unless it is locked. */
	public void prepare(Actor actor, ManipMode mode, Limits bounds) {
		this.mode = mode;
		// A locked frame keeps its origin; bounds that are null or not set also leave it where it
		// was.
		if (!locked && bounds != null && bounds.isSet()) {
			transform.setOrigin(bounds.getCenter());
		}
	}

	/**
	 * Moves the selected objects by {@code amount} along the direction (metres), or in the rotate mode
	 * turns each by {@code amount} (radians) about the direction through its own origin.
	 */
	public void moveBy(Actor actor, Vector3 direction, double amount, Selection selection) {
		if (mode == ManipMode.DEFAULT || selection == null) {
			return;
		}
		Matrix4d change = new Matrix4d();
		change.setIdentity();
		Vector3d delta = null;
		if (mode == ManipMode.ROTATE) {
			// A pure rotation with no translation, so it turns about the origin of whatever it is
			// composed with.
			change.set(new AxisAngle4d(direction.x, direction.y, direction.z, amount));
		} else {
			delta = new Vector3d(direction);
			// Normalised, so amount is the whole distance whatever the direction's length; the
			// direction must not be zero.
			delta.normalize();
			delta.scale(amount);
			change.setTranslation(delta);
		}
		for (Object item : selection.getItems()) {
			if (item instanceof SceneObject object) {
				Matrix4d placement = new Matrix4d(object.getTransformMatrix());
				if (delta == null) {
					// Multiplying on the right turns the object in its own frame, about its own
					// origin.
					placement.mul(change);
				} else {
					// Multiplying on the left shifts in world axes, so every object moves by the
					// same world vector.
					placement.mul(change, placement);
				}
				object.applyTransform(placement, null, false, true, true);
			}
		}
		// Only a translation moves the frame; a rotation leaves its origin in place, since each
		// object turns about its own origin.
		if (delta != null) {
			Vector3d origin = new Vector3d(transform.getOrigin());
			origin.add(delta);
			transform.setOrigin(origin);
		}
	}

	/** Shows the handles highlighted while there are items; with {@code notify} the views are redrawn. */
	public static void highlight(Actor actor, List<Object> items, boolean notify) {
		// Highlighted only for a non-empty list; null counts as empty.
		AxisHandles.getInstance().setHighlighted(items != null && !items.isEmpty());
		if (notify) {
			EventBus.getInstance().refresh();
		}
	}
}
