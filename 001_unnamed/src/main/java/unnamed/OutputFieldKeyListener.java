package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Enter in the image converter's output field runs the chosen mode's check again (the rename looks in the new folder). */
class OutputFieldKeyListener extends KeyAdapter {
	final ImageConverterFrame owner;

	OutputFieldKeyListener(ImageConverterFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Only Enter runs the check; other keys just edit the field.
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
			owner.updateMode(0);
	}
}
