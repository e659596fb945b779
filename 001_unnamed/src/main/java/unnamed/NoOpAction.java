package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * The action of the main window's tab-summary button: the button only carries the summary (its
 * tool tip); pressing it changes nothing in the plan, the button just shows itself pressed or not.
 */
class NoOpAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final java.awt.Window owner;

    /** Typed on the window, so the calendar window's (MainWindow5) tab-summary button takes it too. */
    NoOpAction(java.awt.Window owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Sources that are not buttons are ignored.
        if (e.getSource() instanceof AbstractButton button) {
            // Only the button's own selected state flips; the plan is not touched.
            button.setSelected(!button.isSelected());
        }
    }
}
