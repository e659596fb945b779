package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Reloads the folder typed in the batch frame's path field, and lets the run start only when
 * it exists and the value is valid.
 */
class PathKeyListener2 extends KeyAdapter {
    final ImageBatchFrame owner;

    PathKeyListener2(final ImageBatchFrame owner) {
        this.owner = owner;
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        // loadFromField runs on every key; valid is read only when the load succeeds, and
        // otherwise the run stays disabled.
        ImageBatchFrame.runButton.setEnabled(owner.loadFromField() && owner.valid);
    }
}
