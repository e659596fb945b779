package unnamed;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Repaints a component or window when it gains or loses the focus, so that
 * what it draws for the focused state follows.
 */
class FocusHandler extends FocusAdapter implements WindowFocusListener {

    final Component owner;

    FocusHandler(Component owner) {
        this.owner = owner;
    }

    @Override
    public void focusGained(FocusEvent e) {
        owner.repaint();
    }

    @Override
    public void focusLost(FocusEvent e) {
        owner.repaint();
    }

    @Override
    public void windowGainedFocus(WindowEvent e) {
        owner.repaint();
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        owner.repaint();
    }
}
