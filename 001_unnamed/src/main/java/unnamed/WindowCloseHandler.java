package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing an editing dialog from its title bar asks first when it holds unsaved changes: the
 * item editor confirms its close, the settings dialog requests it (and may stay open).
 */
class WindowCloseHandler extends WindowAdapter {

	private final Runnable close;

	WindowCloseHandler(ItemEditorDialog owner) {
		this.close = owner::confirmClose;
	}

	WindowCloseHandler(SettingsDialog owner) {
		this.close = owner::requestClose;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Only the owner's close step runs here; that step decides whether the window goes.
		close.run();
	}
}
