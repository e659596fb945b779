package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Listener which reloads the input folder of the {@link MainFrame5} on every change.
 */
class RedrawListener implements DocumentListener {
    final MainFrame5 owner;

    RedrawListener(MainFrame5 owner) {
        this.owner = owner;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        redraw();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        redraw();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        redraw();
    }

    public void redraw() {
        owner.loadInputFolder();
    }
}
