package scene;

import unnamed.AudioSource;

/**
 * The state of a scene node in a view: the view it is shown in (none until it is shown). Not the
 * enum {@code unnamed.State} of the same simple name.
 */
public class State {

	/** The view the node is shown in; null while it is shown in none. */
	public final AudioSource view;

	public State(AudioSource view) {
		this.view = view;
	}

	/** Whether the node is shown in a view that is on screen. */
	public boolean isReady() {
		// A node with no view, or whose view is off screen, is not ready.
		return view != null && view.isShowing();
	}
}
