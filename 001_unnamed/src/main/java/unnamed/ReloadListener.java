package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * {@link DocumentListener} which refreshes the controls of the {@link MainFrame5} on every change.
 */
class ReloadListener implements DocumentListener {
    final MainFrame5 owner;

    ReloadListener(MainFrame5 owner) {
        this.owner = owner;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        reload();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        reload();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        reload();
    }

    public void reload() {
        owner.refreshControls();
    }
}
