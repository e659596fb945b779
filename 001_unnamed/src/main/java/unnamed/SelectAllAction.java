package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/** Checks all the check boxes of its owner: the "select all" beside the record view's "clear all" (ClearAction). */
class SelectAllAction implements ActionListener {

    final RecordViewPanel owner;

    SelectAllAction(RecordViewPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        select(owner);
    }

    private static void select(Container container) {
        // The owner's whole component tree is walked, so boxes nested in inner panels are checked
        // too.
        for (Component c : container.getComponents()) {
            // A JCheckBox is itself a Container, so it has to be tested first to keep the
            // recursion out of it.
            if (c instanceof JCheckBox box) {
                // Each box that changes fires its own item event.
                box.setSelected(true);
            } else if (c instanceof Container inner) {
                select(inner);
            }
        }
    }
}
