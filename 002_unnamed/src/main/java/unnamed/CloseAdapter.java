package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stops a recording still going on when the record dialog's window is closed.
 */
class CloseAdapter extends WindowAdapter {
	final RecordDialog dialog;

	CloseAdapter(RecordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		// This runs while the window is closing, so the dialog is reset before it goes away.
		dialog.reset();
	}
}
