package unnamed;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The content panel of a dialog (or of a prompt shown in one): a panel with the dialog's margin
 * around its controls.
 */
class ContentPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    final Object owner;

    ContentPanel(Object owner) {
        this.owner = owner;
        // A 5-pixel empty margin on every side of the controls.
        setBorder(new EmptyBorder(5, 5, 5, 5));
    }
}
