/*
 * Checkbox handler that shows and enables six controls of the owning RecordViewPanel when the box
 * is checked, and hides and disables them when it is cleared.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class StrictToggleAction
        implements ActionListener {
    final RecordViewPanel owner;

    StrictToggleAction(RecordViewPanel outer) {
        owner = outer;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Visibility and enabled state are set together, so a hidden control is also disabled. The
        // source must be a JCheckBox, or the cast fails.
        boolean selected = ((JCheckBox)actionEvent.getSource()).isSelected();
        owner.statusLabel.setVisible(selected);
        owner.statusLabel.setEnabled(selected);
        owner.listBox.setVisible(selected);
        owner.listBox.setEnabled(selected);
        owner.detailButton.setVisible(selected);
        owner.detailButton.setEnabled(selected);
        owner.hintLabel.setVisible(selected);
        owner.hintLabel.setEnabled(selected);
        owner.detailBox.setVisible(selected);
        owner.detailBox.setEnabled(selected);
        owner.clearButton.setVisible(selected);
        owner.clearButton.setEnabled(selected);
    }
}
