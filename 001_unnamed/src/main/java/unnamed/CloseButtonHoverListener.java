package unnamed;

/** The pointer over the control panel's close button: a hand over the view; leaving it, the view's normal pointer mode. */
class CloseButtonHoverListener extends ControlButtonHoverListener {

	/**
	 * Adds nothing of its own: the panel goes to the base listener.
	 */
	CloseButtonHoverListener(ControlPanel panel) {
		super(panel);
	}
}
