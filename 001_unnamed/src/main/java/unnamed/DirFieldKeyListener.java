package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** The folder typed in the file index window's folder field is checked (and read) again. */
class DirFieldKeyListener extends KeyAdapter {

	final FileIndexFrame owner;

	DirFieldKeyListener(final FileIndexFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		// Runs on every key release, arrow keys included, so the folder is checked while it is
		// being typed.
		owner.validateDirectory();
	}
}
