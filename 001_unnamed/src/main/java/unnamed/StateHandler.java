package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** The import dialog's window listener: when the dialog opens, its list of files is read and filtered anew. */
class StateHandler extends WindowAdapter {

	final ImportDialog dialog;

	StateHandler(ImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		// windowOpened fires only the first time the dialog is shown, so later showings keep the
		// list from then.
		dialog.applyFilters();
	}
}
