package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes a window when the user closes it from its title bar.
 */
public class WindowCloser extends WindowAdapter {

    final Window owner;

    public WindowCloser(Window owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Dispose frees the window's native resources; the window is not just hidden.
        owner.dispose();
    }
}
