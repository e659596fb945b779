package unnamed;

/** The pointer over the control panel's find button: a hand over the view; leaving it, the view's normal pointer mode. */
class FindButtonHoverListener extends ControlButtonHoverListener {

	/**
	 * The pointer behaviour comes entirely from ControlButtonHoverListener; this class adds none.
	 */
	FindButtonHoverListener(ControlPanel panel) {
		super(panel);
	}
}
