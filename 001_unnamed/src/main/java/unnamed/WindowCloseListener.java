package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a key or password dialog from its title bar ends it as its cancel button does: the
 * key dialog answers "cancelled", the password dialog is hidden and disposed.
 */
class WindowCloseListener extends WindowAdapter {

	private final Runnable close;

	WindowCloseListener(KeyEntryDialog owner) {
		this.close = owner::cancel;
	}

	WindowCloseListener(PasswordDialog owner) {
		this.close = owner::hideAndDispose;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Runs the same step as the dialog's cancel button, so both ways of closing end alike.
		close.run();
	}
}
