package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the hand cursor over a toolbar button of a {@link NavigationPanel} and puts the page back
 * in its default mode when the pointer leaves the button.
 */
class BackButtonMouseListener extends MouseAdapter {

	final NavigationPanel owner;

	BackButtonMouseListener(NavigationPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.showHandCursor();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.setDefaultMode();
	}
}
