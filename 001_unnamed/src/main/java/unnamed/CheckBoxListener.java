/*
 * Enables or disables the owner's filterPanel to match the selected state of whichever button sent
 * the change event, so the panel follows its checkbox.
 */
package unnamed;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener of checkbox state changes for the filterPanel.
 */
class CheckBoxListener implements ChangeListener {
    final MainFrame5 owner;

    CheckBoxListener(MainFrame5 owner) {
        this.owner = owner;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        AbstractButton abstractButton = (AbstractButton) e.getSource();
        ButtonModel buttonModel = abstractButton.getModel();
        boolean checked = buttonModel.isSelected();
        // Reads the selection from the button's model on every change event, including ones that
        // leave it unchanged, so setPanelEnabled can be called repeatedly with the same value.
        owner.setPanelEnabled(owner.filterPanel, checked);
    }
}
