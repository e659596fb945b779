/*
 * Clicking FocusHolder's always-on-top check box twice switches the window's state on and then
 * off. The window is disposed in finally, so a failed assertion does not leave it open.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FocusHolderTest {

    @Test
    void alwaysOnTopCheckBoxTogglesTheWindow() {
        FocusHolder holder = new FocusHolder("t");
        try {
            holder.alwaysOnTopCheckBox.doClick();
            assertTrue(holder.isAlwaysOnTop());
            holder.alwaysOnTopCheckBox.doClick();
            assertFalse(holder.isAlwaysOnTop());
        } finally {
            holder.dispose();
        }
    }
}
