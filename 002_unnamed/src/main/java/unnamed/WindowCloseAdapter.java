package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks before the scan dialog closes when it holds unsaved changes.
 */
class WindowCloseAdapter extends WindowAdapter {
	final ScanDialog owner;

	WindowCloseAdapter(ScanDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Nothing here disposes the window; whether it closes is left to confirmClose.
		owner.confirmClose();
	}
}
