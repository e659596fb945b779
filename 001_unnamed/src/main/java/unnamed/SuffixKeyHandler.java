package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** The cut text was typed in: the rows are named again. */
class SuffixKeyHandler extends KeyAdapter {

	final MainWindow4 owner;

	SuffixKeyHandler(final MainWindow4 owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(final KeyEvent e) {
		// Runs on every key release, so each keystroke renames the rows again.
		owner.applyRenameRules();
	}
}
