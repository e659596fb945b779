package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** The "extended" box of a record view: shows its extended panel while checked, and fits the window to it. */
class ExtendedToggleAction implements ActionListener {

    final RecordViewPanel owner;

    ExtendedToggleAction(RecordViewPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Nothing happens before the bottom panel exists, or when the source is not a button.
        if (owner.bottomPanel != null && e.getSource() instanceof AbstractButton box) {
            owner.bottomPanel.setVisible(box.isSelected());
            // pack runs after the visibility change so the window grows or shrinks to fit it.
            owner.pack();
        }
    }
}
