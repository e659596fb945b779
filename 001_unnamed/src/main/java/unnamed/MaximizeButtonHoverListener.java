package unnamed;

/** The pointer over the control panel's maximize button: a hand over the view; leaving it, the view's normal pointer mode. */
class MaximizeButtonHoverListener extends ControlButtonHoverListener {

	MaximizeButtonHoverListener(ControlPanel panel) {
		// All behaviour comes from ControlButtonHoverListener.
		super(panel);
	}
}
