package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Puts the focus into the search text each time the search dialog is shown.
 */
class SearchDialogComponentListener extends ComponentAdapter {
	final SearchDialog dialog;

	SearchDialogComponentListener(SearchDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// Focus is asked for within the dialog's window only, and the request may be refused.
		dialog.input.requestFocusInWindow();
	}
}
