package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the scan window asks it to exit; it asks first while a run is active. */
class WindowCloseListener5 extends WindowAdapter {
	final MainFrame5 owner;

	WindowCloseListener5(MainFrame5 owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// This listener closes nothing itself; the owner's confirmExit decides whether the window
		// goes.
		owner.confirmExit();
	}
}
