/*
 * Focus listener for a MainDialog that reports both focus gain and focus loss to the dialog's data
 * object, passing the dialog itself each time.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler2 implements WindowFocusListener {
    final MainDialog owner;

    WindowFocusHandler2(MainDialog outer) {
        owner = outer;
    }

    @Override
    public void windowLostFocus(WindowEvent event) {
        owner.data.focusLost(owner);
    }

    @Override
    public void windowGainedFocus(WindowEvent event) {
        owner.data.focusGained(owner);
    }
}
