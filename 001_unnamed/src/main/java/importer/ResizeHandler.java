package importer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import unnamed.ImportDialog;

/**
 * Lays the import dialog's table out again when the dialog is resized. (The build's
 * {@code unnamed.ResizeHandler} is the recording dialog's: another thing.)
 */
public class ResizeHandler extends ComponentAdapter {

	final ImportDialog dialog;

	public ResizeHandler(ImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// revalidate only marks the table; Swing lays it out later on the event thread.
		dialog.getTableModel().table.revalidate();
	}
}
