package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the copy tool's window asks the tool to exit; it asks first while a copy runs. */
class WindowCloseListener4 extends WindowAdapter {
	final MainWindow owner;

	WindowCloseListener4(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// This listener closes nothing itself; the owner's confirmExit decides whether the window
		// goes.
		owner.confirmExit();
	}
}
