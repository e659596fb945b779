package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * The record view's "all types" box: while it is checked the types are taken automatically, so the
 * buttons that pick them by hand (select all, clear all) are off; unchecked, they are on.
 */
class AutoToggleAction implements ActionListener {

    final RecordViewPanel owner;
    private final JPanel buttons;

    AutoToggleAction(RecordViewPanel owner, JPanel buttons) {
        this.owner = owner;
        this.buttons = buttons;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A source that is not a button counts as unchecked, leaving the buttons enabled instead
        // of throwing.
        boolean auto = e.getSource() instanceof AbstractButton box && box.isSelected();
        // Only direct children change; nested components keep their state.
        for (Component c : buttons.getComponents()) {
            c.setEnabled(!auto);
        }
    }
}
