package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * The "always on top" toggle of a main window's toolbar: keeps the window above the others, or
 * releases it; the toggle shows whether it is on top.
 */
class AlwaysOnTopAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final Window owner;
    private final Window window;

    AlwaysOnTopAction(Window owner, String name, Window window) {
        super(name);
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The new state is read from the window, not from the button, so the toggle also works
        // when the action is fired from a menu or a key.
        window.setAlwaysOnTop(!window.isAlwaysOnTop());
        if (e.getSource() instanceof AbstractButton button) {
            // The button follows the window's actual state after the change, so the two cannot
            // drift apart.
            button.setSelected(window.isAlwaysOnTop());
        }
    }
}
