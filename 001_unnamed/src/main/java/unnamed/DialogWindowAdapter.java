package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the document save dialog's window cancels it (as the Escape key does). */
public class DialogWindowAdapter extends WindowAdapter {
	private final DocumentSaveDialog dialog;

	public DialogWindowAdapter(DocumentSaveDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		// The close box takes the same cancel path as the Escape key.
		dialog.cancel();
	}
}
