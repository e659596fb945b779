package unnamed;

/**
 * The state a view is in as the shapes drawn in it and the windows that follow it see it: its
 * mode (0 when the view only shows, 1 while shapes are edited, 2 while single points of a shape
 * are dragged). Listeners are told when a view's state changes.
 */
public class ViewState {

	/** The view the state is of; none for the state a window keeps for itself. */
	final Capturable view;

	/** The mode of the view: 0 showing, 1 editing shapes, 2 dragging points. */
	public int mode;

	public ViewState() {
		this(null);
	}

	/** The state of the given view, showing until it is told otherwise. */
	public ViewState(Capturable view) {
		// A null view is the state a window keeps for itself.
		this.view = view;
	}

	/** Whether shapes are edited in the view (in either editing mode). */
	public boolean isEditing() {
		// Modes 1 and 2 both count; any non-zero mode does.
		return mode != 0;
	}

	/** The frame a shape is edited in: its own transform. */
	public Transform resolveFrame(BaseShape shape) {
		// Always the shape's own transform, whatever the mode.
		return shape.transform;
	}

	/** The point the view's camera turns around (unset until the view is given one). */
	public final Pivot pivot = new Pivot();

	/** A point that is set or not. */
	public static class Pivot {
		private final geometry.Vector34 position = new geometry.Vector34();
		private boolean set;

		public geometry.Vector34 getPosition() {
			// A new instance on each call; only set moves the pivot.
			return new geometry.Vector34(position);
		}

		public boolean isSet() {
			return set;
		}

		public void set(org.jogamp.vecmath.Tuple3d p) {
			position.set(p);
			// Once set, the pivot stays set; nothing here unsets it.
			set = true;
		}
	}
}
