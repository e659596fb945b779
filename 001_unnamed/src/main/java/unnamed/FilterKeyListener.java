package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A changed filter text has to be applied again: the apply button comes back on.
 */
class FilterKeyListener extends KeyAdapter {
    final ImageBatchFrame owner;

    FilterKeyListener(final ImageBatchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        // Any key release enables the button, including keys that change nothing in the text.
        owner.applyFilterButton.setEnabled(true);
    }
}
