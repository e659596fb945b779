package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The pointer over the control panel's find button: a hand over the view; leaving it, the view's normal pointer mode. */
class FindButtonHoverListener extends MouseAdapter {
	private final ControlPanel panel;

	FindButtonHoverListener(ControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		panel.setHandCursor();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		panel.setDefaultMode();
	}
}
