package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

/**
 * Typing in a tool's source field. In the compare tool the text becomes the source folder (the
 * target chooser opens beside it) and both fields are checked again for the start button; in the
 * image converter Enter scans the folder typed.
 */
class SourceFieldKeyListener extends KeyAdapter {
	final SyncFrame owner;
	final ImageConverterFrame converter;

	SourceFieldKeyListener(SyncFrame owner) {
		this.owner = owner;
		this.converter = null;
	}

	SourceFieldKeyListener(ImageConverterFrame converter) {
		this.owner = null;
		this.converter = converter;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (owner != null) {
			// Runs on every key release, so the folder follows the text as it is typed.
			owner.sourceDir = new File(owner.sourceField.getText());
			owner.updateStartButton();
		} else if (e.getKeyCode() == KeyEvent.VK_ENTER && !converter.processing) {
			converter.updateMode(1);
		}
	}
}
