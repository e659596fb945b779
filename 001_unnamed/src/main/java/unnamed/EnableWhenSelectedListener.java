/*
 * Radio-button handler that enables the owning panel's modeBox and applyButton when the source
 * button is selected and disables them otherwise. Either control is skipped when its panel field
 * is null.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

class EnableWhenSelectedListener
        implements ActionListener {
    final RecordViewPanel owner;

    EnableWhenSelectedListener(RecordViewPanel outer) {
        owner = outer;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The source must be a JRadioButton; the controls' enabled state follows its selection
        // directly.
        boolean selected = ((JRadioButton)actionEvent.getSource()).isSelected();
        if (owner.modeBox != null) {
            owner.modeBox.setEnabled(selected);
        }
        if (owner.applyButton != null) {
            owner.applyButton.setEnabled(selected);
        }
    }
}
