/*
 * Checks that opening the popup shows the first item and hides its pair, even when the first
 * started hidden.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;

import org.junit.jupiter.api.Test;

class PairedMenuItemListenerTest {

    @Test
    void openingTheMenuShowsTheFirstItemAndHidesItsPair() {
        JMenuItem one = new JMenuItem("1");
        JMenuItem two = new JMenuItem("2");
        // Starting it hidden proves the listener itself makes it visible.
        one.setVisible(false);
        new PairedMenuItemListener(null, one, two).popupMenuWillBecomeVisible(new PopupMenuEvent(new JPopupMenu()));
        assertTrue(one.isVisible());
        assertFalse(two.isVisible());
    }
}
