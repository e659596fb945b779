/*
 * Swing action that flips MeasureSpinnerPanel's shared locked flag and passes the new value to
 * Highlighter.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction extends AbstractAction {

    ToggleAction(String n){super(n);}

    @Override
    public void actionPerformed(ActionEvent e) {
        MeasureSpinnerPanel.locked = !MeasureSpinnerPanel.locked;
        Highlighter.setLocked(MeasureSpinnerPanel.locked);
    }
}
