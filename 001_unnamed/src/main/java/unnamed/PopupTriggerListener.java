/*
 * Drives a help dialog's list: a double click applies and finishes the selection, and a popup
 * trigger selects the row under the pointer, then shows the dialog's popup.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupTriggerListener extends MouseAdapter {
    final HelpDialog panel;
    PopupTriggerListener(HelpDialog panel) {
        this.panel = panel;
    }
    @Override
    public void mouseClicked(final MouseEvent e) {
        // Exactly two clicks; a third click in the same burst does nothing.
        if (e.getClickCount() == 2) {
            panel.applySelection();
            panel.finishSelection();
        }
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        // Platforms report the popup trigger on either press or release, so both events go through
        // the same check.
        mouseReleased(e);
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        e.consume();
        // The row under the pointer is selected before the popup opens, so the popup acts on that
        // row.
        int row = panel.list.locationToIndex(e.getPoint());
        panel.list.setSelectedIndex(row);
        panel.showPopup(e);
    }
}
