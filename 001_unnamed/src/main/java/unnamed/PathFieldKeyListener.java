package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the file index window's index file field: the window's hook for it ({@code placeholder}). */
class PathFieldKeyListener extends KeyAdapter {

	final FileIndexFrame owner;

	PathFieldKeyListener(final FileIndexFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		// Runs on every key release, including keys that leave the text unchanged.
		owner.placeholder();
	}
}
