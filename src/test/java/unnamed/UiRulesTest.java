/*
 * Checks small user-interface rules. Edition codes are read from a licence header, and event kinds
 * are combined into a mask. Component keywords match ignoring case, a file chooser result is
 * approved only when it holds a file, and a label border makes room for its title. Mouse clicks on
 * a table are passed to their owner, and a menu item is built from a menu entry.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class UiRulesTest {

    @Test
    void licenceHeaderNamesTheLongestEditionCodeOnItsFirstLine() {
        // The code is read between '#' signs on the first line only, and the longest matching code
        // wins: #EDFSTANDARD# gives EDFSTANDARD, not STANDARD, and the second line is ignored.
        assertEquals(EdfMode.EDFSTANDARD, EdfMode.parse("#EDFSTANDARD#\nSTANDARD"));
        assertEquals(EdfMode.STANDARD, EdfMode.parse("#STANDARD#\nEXPERT"));
        assertEquals(EdfMode.UNDEFINED, EdfMode.parse("no edition\nEXPERT"));
        // A header without a code, or null, gives UNDEFINED, which isKnown rejects just like null.
        assertEquals(EdfMode.UNDEFINED, EdfMode.parse(null));
        assertFalse(EdfMode.isKnown(EdfMode.UNDEFINED));
        assertFalse(EdfMode.isKnown(null));
        assertTrue(EdfMode.isKnown(EdfMode.DISTRIB));
    }

    @Test
    void eventKindsCombineIntoAMaskEachKindFindsItselfIn() {
        // combine merges the two kinds into one int mask, and hasFlag tests whether a kind is in
        // it; CLOSE was not added.
        int mask = InputEventType.EVT_TYPE_MOUSE_PRESSED.combine(InputEventType.EVT_TYPE_MOUSE_RELEASED);
        assertTrue(InputEventType.EVT_TYPE_MOUSE_PRESSED.hasFlag(mask));
        assertTrue(InputEventType.EVT_TYPE_MOUSE_RELEASED.hasFlag(mask));
        assertFalse(InputEventType.EVT_TYPE_CLOSE.hasFlag(mask));
    }

    @Test
    void componentTypeAcceptsItsKeywordInAnyCase() {
        // The keyword matches ignoring case; another keyword, or null, does not.
        assertTrue(ComponentType.ELBOW.accepts("elbow"));
        assertFalse(ComponentType.ELBOW.accepts("TEE"));
        assertFalse(ComponentType.ELBOW.accepts(null));
    }

    @Test
    void chooserIsApprovedOnlyWhenAFileWasChosen() {
        // A null file list means the dialog was cancelled: not approved and no file.
        ChooserResult cancelled = new ChooserResult(null);
        assertFalse(cancelled.isApproved());
        assertNull(cancelled.getFile());
        ChooserResult chosen = new ChooserResult(List.of(new File("a"), new File("b")));
        assertTrue(chosen.isApproved());
        // With several files chosen, getFile returns the first.
        assertEquals(new File("a"), chosen.getFile());
    }

    @Test
    void labelBorderMakesRoomForItsTitle() {
        JLabel title = new JLabel("Title");
        title.setFont(title.getFont().deriveFont(40f));
        JPanel panel = new JPanel();
        // The top inset equals the title label's preferred height at the 40-point font, while the
        // left inset comes from the etched border.
        Insets insets = new LabelBorder(title, panel, BorderFactory.createEtchedBorder()).getBorderInsets(panel);
        assertEquals(title.getPreferredSize().height, insets.top);
        assertEquals(2, insets.left);
    }

    @Test
    void tableMouseEventsReachTheOwner() {
        int[] clicks = {0};
        JPanel table = new JPanel();
        table.addMouseListener(new TableMouseHandler(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                clicks[0] += e.getClickCount();
            }
        }));
        // One click event with a click count of 2 reaches the wrapped adapter, which adds its
        // count to give 2.
        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
        assertEquals(2, clicks[0]);
    }

    @Test
    void menuItemFollowsItsEntry() {
        // An anonymous entry that is disabled and default, 30 pixels high and without an icon.
        MenuEntry entry = new MenuEntry() {
            public String getText() { return "Open"; }
            public Icon getIcon() { return null; }
            public int getHeight() { return 30; }
            public boolean isEnabled() { return false; }
            public boolean isDefault() { return true; }
            public boolean isDestructive() { return false; }
            public Runnable getAction() { return () -> { }; }
            public void setSecondary(boolean secondary) { }
            public void setEnabled(boolean enabled) { }
            public JMenuItem createMenu() { return MenuItemFactory.createMenuItem(this); }
        };
        JMenuItem item = MenuItemFactory.createMenuItem(entry);
        assertEquals("Open", item.getText());
        assertFalse(item.isEnabled());
        assertEquals(30, item.getPreferredSize().height);
        // A default entry gives a bold menu item.
        assertTrue((item.getFont().getStyle() & Font.BOLD) != 0);
    }
}
