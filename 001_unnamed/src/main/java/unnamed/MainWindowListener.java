package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The compare tool ends with its window: once the frame is closed (and disposed, with its log
 * window) the program exits.
 */
class MainWindowListener extends WindowAdapter {
	final SyncFrame owner;

	MainWindowListener(SyncFrame owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		// windowClosed fires only once the frame is disposed, not on a close request alone, so
		// exit waits for disposal.
		System.exit(0);
	}
}
