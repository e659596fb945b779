package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Loads the folder typed in the converter window's path field as soon as it exists.
 */
class PathKeyListener3 extends KeyAdapter {
	final MainWindow3 window;

	PathKeyListener3(MainWindow3 window) {
		this.window = window;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Passes the window's own field and status label to tryLoad on every key release.
		window.tryLoad(window.pathField, window.statusLabel);
	}
}
