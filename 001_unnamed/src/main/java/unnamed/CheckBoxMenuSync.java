/*
 * Keeps a check-box menu item in step with a DockableItem. Each time the popup holding the item is
 * about to open, the item's selection, enabled state, text, icon, tooltip and visibility are
 * copied from the owner.
 */
package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class CheckBoxMenuSync implements PopupMenuListener {

    final DockableItem owner;
    private final JCheckBoxMenuItem item;

    CheckBoxMenuSync(DockableItem owner, JCheckBoxMenuItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        // The owner is read anew at every opening, so the item shows the owner's values as they
        // are at that moment.
        item.setSelected(this.owner.selected());
        item.setEnabled(this.owner.enabled());
        item.setText(this.owner.text());
        item.setIcon(this.owner.icon());
        item.setToolTipText(this.owner.toolTip());
        item.setVisible(this.owner.visible());
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent e) {

    }
}
