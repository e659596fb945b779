package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Checks the value typed in the batch frame's value field (shown red while it is no number),
 * and lets the run start only when it is valid and the folder exists.
 */
class ValueKeyListener extends KeyAdapter {
    final ImageBatchFrame owner;

    ValueKeyListener(final ImageBatchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        // Checked on every key release, so the field's state follows each character typed.
        owner.valid = owner.isValidFloat(owner.valueField);
        // Both must hold: the folder from the field must exist and the number must be valid.
        ImageBatchFrame.runButton.setEnabled(owner.loadFromField() && owner.valid);
    }
}
