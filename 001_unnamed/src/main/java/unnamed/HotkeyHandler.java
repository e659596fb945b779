package unnamed;

import java.io.File;

/** Files dropped on the scan window are added to its table. */
class HotkeyHandler implements ActionBinder.Listener {

	final MainWindow4 owner;

	HotkeyHandler(final MainWindow4 owner) {
		this.owner = owner;
	}

	@Override
	public void filesDropped(final File[] files) {
		// The dropped files are handed on as they come, with no filtering here.
		owner.addFiles(files);
	}
}
