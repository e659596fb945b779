package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** A change of the image converter's name filter must be applied again: its apply button comes back. */
class FilterFieldKeyListener extends KeyAdapter {
	final ImageConverterFrame owner;

	FilterFieldKeyListener(ImageConverterFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Any key release enables the button, even one that leaves the text unchanged.
		owner.applyFilterButton.setEnabled(true);
	}
}
