package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Reads the folder of a file chooser again each time the chooser is shown, so that it lists
 * the files as they are now.
 */
class FileChooserComponentListener extends ComponentAdapter {

	final OpenDialogFileChooser owner;

	FileChooserComponentListener(OpenDialogFileChooser owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// The folder may have changed while the chooser was hidden, so it is listed again on every
		// showing.
		owner.rescanCurrentDirectory();
	}
}
