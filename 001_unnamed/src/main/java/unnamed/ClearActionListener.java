/*
 * Handles an action by emptying the panel's content when it has any, then always marking the panel
 * unmodified and refreshing it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearActionListener implements ActionListener {
    final DataPanel panel;


    ClearActionListener(DataPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (panel.hasContent()) {
            panel.clearContent();
        }
        panel.setModified(false);
        panel.refresh();
    }
}
