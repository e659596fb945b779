package unnamed;

/** The pointer over the control panel's restore button: a hand over the view; leaving it, the view's normal pointer mode. */
class RestoreButtonHoverListener extends ControlButtonHoverListener {

	RestoreButtonHoverListener(ControlPanel panel) {
		// This adds nothing of its own to ControlButtonHoverListener.
		super(panel);
	}
}
