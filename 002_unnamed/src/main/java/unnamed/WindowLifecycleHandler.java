package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The import settings dialog's window listener: when the dialog opens, its entries are filtered anew
 * (part one's twin: StateHandler).
 */
class WindowLifecycleHandler extends WindowAdapter {
	final ImportSettingsDialog dialog;

	WindowLifecycleHandler(ImportSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		// windowOpened fires only the first time the window is shown, so later showings keep the
		// last filter.
		dialog.applyFilter();
	}
}
