package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Typing in the copy tool's target field marks the target as chosen by the user (a new source no
 * longer proposes one) and checks it again, with the space it needs.
 */
class TargetKeyListener extends KeyAdapter {
	final MainWindow owner;

	TargetKeyListener(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Set before the check, so the check already treats the target as the user's own choice.
		owner.targetEdited = true;
		owner.validateTargetPath();
	}
}
