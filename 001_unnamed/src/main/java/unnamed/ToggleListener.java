package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The record panel's date check box: as PanelToggleListener2 does for the entry window, it takes
 * the panel of date buttons out of the option rows while the box is checked and puts it back when
 * unchecked, here in the check box's own row (the row counter's value when the box was laid out).
 */
class ToggleListener implements ActionListener {
    final ReminderPanel dialog;
    private final JPanel panel;
    private final int row;

    ToggleListener(ReminderPanel dialog, JPanel panel, AtomicInteger counter) {
        this.dialog = dialog;
        this.panel = panel;
        // The row is read once, here, so later counter changes do not move the panel.
        this.row = counter.get();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JCheckBox checkButton = (JCheckBox) e.getSource();
        // On the first run a checked box removes the panel and adds it back in its cell; on later
        // runs checking only removes it.
        boolean firstTime = dialog.isFirstRun();
        if (checkButton.isSelected()) {
            dialog.optionPanel.remove(panel);
            if (firstTime) {
                dialog.optionPanel.add(panel, "cell 2 " + row);
            }
        } else {
            dialog.optionPanel.add(panel, "cell 2 " + row);
        }
        // The layout is validated after the change, and the repaint is asked for within 50 ms.
        dialog.validate();
        dialog.repaint(50L);
    }
}
