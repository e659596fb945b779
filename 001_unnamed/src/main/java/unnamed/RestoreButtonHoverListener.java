package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** The pointer over the control panel's restore button: a hand over the view; leaving it, the view's normal pointer mode. */
class RestoreButtonHoverListener extends MouseAdapter {
	private final ControlPanel panel;

	RestoreButtonHoverListener(ControlPanel panel) {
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
