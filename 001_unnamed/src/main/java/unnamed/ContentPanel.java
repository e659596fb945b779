package unnamed;

import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The content panel of a dialog: a panel with the dialog's margin around its controls.
 */
class ContentPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    final Window owner;

    ContentPanel(Window owner) {
        this.owner = owner;
        setBorder(new EmptyBorder(5, 5, 5, 5));
    }
}
