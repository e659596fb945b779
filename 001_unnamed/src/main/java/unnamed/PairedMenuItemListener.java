/*
 * Runs on every opening of the popup. It shows the first menu item and sets the second item's
 * visibility to the opposite of the first's.
 */
package unnamed;

import javax.swing.JMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PairedMenuItemListener implements PopupMenuListener {

    final Owner2 owner;
    private final JMenuItem firstItem;
    private final JMenuItem secondItem;

    PairedMenuItemListener(Owner2 owner, JMenuItem one, JMenuItem two) {
        this.owner = owner;
        this.firstItem = one;
        this.secondItem = two;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        firstItem.setVisible(true);
        // isVisible returns the value just set, so the second item ends up hidden after every
        // opening.
        secondItem.setVisible(!firstItem.isVisible());
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {

    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent event) {

    }
}
