package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Typing in the compare tool's target field checks both fields again for the start button. */
class TargetFieldKeyListener extends KeyAdapter {
	final SyncFrame owner;

	TargetFieldKeyListener(SyncFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Runs on key release, after the typed character is already in the field.
		owner.updateStartButton();
	}
}
