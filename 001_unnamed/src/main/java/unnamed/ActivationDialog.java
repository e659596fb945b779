package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

/**
 * Selects the whole text of the key dialog's key field when the field gains the focus.
 */
class ActivationDialog extends FocusAdapter {

    final KeyEntryDialog owner;

    ActivationDialog(KeyEntryDialog owner) {
        this.owner = owner;
    }

    static KeyEntryDialog field(ActivationDialog listener) {
        return listener.owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // Deferred to a later turn of the event queue, after the focus change has been handled.
        SwingUtilities.invokeLater(new SelectAllTask(this));
    }
}
