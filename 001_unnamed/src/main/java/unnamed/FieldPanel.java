package unnamed;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Panel of an option dialog that gives its text field the focus once it is shown.
 */
class FieldPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    final JTextField field;

    FieldPanel(JTextField field) {
        this.field = field;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // addNotify runs when the panel joins a displayable window. The request is deferred so
        // that it runs once the window has had the chance to show.
        SwingUtilities.invokeLater(field::requestFocusInWindow);
    }
}
