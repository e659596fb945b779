package unnamed;

import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.RootPaneContainer;

/**
 * Starts dragging an undecorated window: the point pressed is kept with the window (see
 * {@link DragMotionListener}).
 */
public class DragStartListener extends MouseAdapter {

    /** The client property of the window's root pane that holds the point the drag started at. */
    static final String ORIGIN = "dragOrigin";

    private final Window window;

    /**
     * The window must be a RootPaneContainer, such as a JFrame or JDialog, because both handlers
     * cast to it.
     */
    public DragStartListener(Window window) {
        this.window = window;
    }

    /**
     * The point is kept in window coordinates, the same frame as later drag events.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        ((RootPaneContainer) window).getRootPane().putClientProperty(ORIGIN, e.getPoint());
    }

    /**
     * Cleared so that a drag without a fresh press does not move the window.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        ((RootPaneContainer) window).getRootPane().putClientProperty(ORIGIN, null);
    }
}
