package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** The base folder typed in the file index window is checked (and the folder read) again. */
class BaseDirFieldKeyListener extends KeyAdapter {

	final FileIndexFrame owner;

	BaseDirFieldKeyListener(final FileIndexFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		// Every key release checks the folder again, even for keys that change no text.
		owner.validateDirectory();
	}
}
