/*
 * Checks two panel helpers and the dockable placeholder. ClearActionListener clears a panel only
 * when it has content, but always resets the modified flag and refreshes. CheckBoxMenuSync copies
 * a dockable's selected, enabled, text and tooltip state into a check box menu item.
 * DockPlaceholderStrategy uses a DockableItem's path as its placeholder and gives null for any
 * other dockable.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;

import bibliothek.gui.dock.DefaultDockable;
import bibliothek.util.Path;

import org.junit.jupiter.api.Test;

class PanelListenersTest {

    /**
     * A dockable with fixed state; enabled returns false so the box's disabled state can only have
     * come from it.
     */
    static class Item extends DefaultDockable implements DockableItem {
        public Path getPath() { return new Path("view", "one"); }
        public boolean selected() { return true; }
        public boolean enabled() { return false; }
        public String text() { return "One"; }
        public Icon icon() { return null; }
        public String toolTip() { return "tip"; }
        public boolean visible() { return true; }
    }

    @Test
    void clearEmptiesOnlyAPanelWithContentAndAlwaysRefreshes() {
        List<String> calls = new ArrayList<>();
        // The flag sits in an array so the test can change it between the two calls.
        boolean[] content = { true };
        DataPanel panel = new DataPanel() {
            public boolean hasContent() { return content[0]; }
            public void clearContent() { calls.add("clear"); }
            public void setModified(boolean modified) { calls.add("modified " + modified); }
            public void refresh() { calls.add("refresh"); }
        };
        new ClearActionListener(panel).actionPerformed(null);
        content[0] = false;
        new ClearActionListener(panel).actionPerformed(null);
        // The first call, with content, clears and then resets and refreshes; the second, with
        // none, skips the clear.
        assertEquals(List.of("clear", "modified false", "refresh", "modified false", "refresh"), calls);
    }

    @Test
    void menuBoxTakesTheDockableStateAndPlaceholderIsItsPath() {
        Item item = new Item();
        JCheckBoxMenuItem box = new JCheckBoxMenuItem();
        // A null event still works, since the state is read from the item and not from the event.
        new CheckBoxMenuSync(item, box).popupMenuWillBecomeVisible(null);
        assertTrue(box.isSelected());
        assertFalse(box.isEnabled());
        assertEquals("One", box.getText());
        assertEquals("tip", box.getToolTipText());
        DockPlaceholderStrategy strategy = new DockPlaceholderStrategy();
        assertEquals(new Path("view", "one"), strategy.getPlaceholderFor(item));
        // A plain DefaultDockable is no DockableItem and has no path, so it gets no placeholder.
        assertNull(strategy.getPlaceholderFor(new DefaultDockable()));
    }
}
