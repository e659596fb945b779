package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A button of the navigation panel's tool bar under the pointer: the page shows the hand cursor
 * while the pointer is on the button, and goes back to its default mode when it leaves.
 */
class BackButtonMouseListener extends MouseAdapter {
	final NavigationPanel panel;

	BackButtonMouseListener(NavigationPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		panel.showHandCursor();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Leaving puts the panel into its default mode rather than bringing back a cursor it had
		// before.
		panel.setDefaultMode();
	}
}
