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
        // The session is null for plain components; only KeyHandler owners are reported to the
        // window tracker.
        if (session != null && owner instanceof KeyHandler window) {
            session.getWindowTracker().gainedFocus(window);
        }
        // Repainted in every case, whether or not the tracker was told.
        owner.repaint();
    }

    @Override
    public void windowLostFocus(WindowEvent e) {
        if (session != null && owner instanceof KeyHandler window) {
            session.getWindowTracker().lostFocus(window);
        }
        owner.repaint();
    }

    /** The session whose window tracker gives a focused editor window the key presses (none for a plain component). */
    private Controller session;

    /** For an editor window of the session (TimeEditFrame): the window also takes the key presses while focused. */
    FocusHandler(Component owner, Controller session) {
        this(owner);
        this.session = session;
    }
}
