package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

/**
 * Typing in the compare tool's source field takes the text as the source folder (the target
 * chooser opens beside it) and checks both fields again for the start button.
 */
class SourceFieldKeyListener extends KeyAdapter {
	final SyncFrame owner;

	SourceFieldKeyListener(SyncFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.sourceDir = new File(owner.sourceField.getText());
		owner.updateStartButton();
	}
}
