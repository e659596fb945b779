package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the feature export window by its frame closes it as its escape key does.
 */
class WindowCloseHandler3 extends WindowAdapter {

	private final ExportFrame owner;

	WindowCloseHandler3(ExportFrame owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Takes the same path as the escape key, so both ways of closing behave alike.
		owner.closeWindow();
	}
}
