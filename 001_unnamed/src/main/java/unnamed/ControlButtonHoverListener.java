package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The pointer over a button of the control panel: a hand over the view; leaving it, the view's normal pointer mode. */
class ControlButtonHoverListener extends MouseAdapter {
	private final ControlPanel panel;

	ControlButtonHoverListener(ControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		panel.setHandCursor();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Leaving restores the view's current pointer mode rather than a fixed cursor.
		panel.setDefaultMode();
	}
}
