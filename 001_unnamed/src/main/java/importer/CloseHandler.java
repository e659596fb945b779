package importer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import unnamed.ImportDialog;

/**
 * Ends the import when the import dialog's window is closed, as its Escape key does (the table is emptied,
 * the dialog let go). (The build's {@code unnamed.CloseHandler} is a main frame's and
 * {@code recording.CloseHandler} the recording dialog's: other things.)
 */
public class CloseHandler extends WindowAdapter {

	final ImportDialog dialog;

	public CloseHandler(ImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Runs when the user asks to close the window, before it closes; finishImport empties the
		// table and lets the dialog go.
		dialog.finishImport();
	}
}
