package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Tests on the Swing thread that the popup stays open when its own button is clicked and closes
 * when a key is pressed, with the events fed straight to the menu's dispatch handler.
 */
class DismissablePopupMenuTest {

    @Test
    void aClickOnItsButtonKeepsTheMenuOpenAndAKeyClosesIt() throws Exception {
        // The frame, the menu and the events are all handled on the event dispatch thread, because
        // Swing components must be used there.
        SwingUtilities.invokeAndWait(() -> {
            JFrame frame = new JFrame();
            try {
                DropDownButton button = new DropDownButton();
                frame.add(button);
                frame.setSize(200, 100);
                frame.setVisible(true);
                DismissablePopupMenu menu = new DismissablePopupMenu(new Owner2(), button);
                menu.add(new JMenuItem("a"));
                menu.show(button, 0, button.getHeight());
                Point p = button.getLocationOnScreen();
                // The click falls one pixel inside the button's screen position, so it counts as a
                // click on the menu's own button and must not close the menu.
                menu.eventDispatched(new MouseEvent(button, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1,
                        p.x + 1, p.y + 1, 1, false, MouseEvent.BUTTON1));
                assertTrue(menu.isShowing());
                // Any key press is expected to close the menu.
                menu.eventDispatched(new KeyEvent(button, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
                assertFalse(menu.isShowing());
            } finally {
                // The frame is disposed even when an assertion fails, so no window outlives the
                // test.
                frame.dispose();
            }
        });
    }
}
