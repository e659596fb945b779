package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Ends the import settings dialog when its window is closed, as its Escape key does: the report of the
 * entries is written and the dialog let go (part one's twin: importer.CloseHandler).
 */
public class WindowEventHandler extends WindowAdapter {
	final ImportSettingsDialog dialog;

	public WindowEventHandler(ImportSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing the window confirms rather than cancels, so the entries' report is written on
		// every close.
		dialog.confirm();
	}
}
