package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the copy tool's source field checks the folder again (and scans it when it is there). */
class SourceKeyListener extends KeyAdapter {
	final MainWindow owner;

	SourceKeyListener(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Checked on every key release, not only on Enter.
		owner.validateSourcePath();
	}
}
