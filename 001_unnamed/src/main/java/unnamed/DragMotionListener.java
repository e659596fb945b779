package unnamed;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.RootPaneContainer;

/**
 * Drags an undecorated window: it follows the mouse from the point its drag started at (see
 * {@link DragStartListener}).
 */
public class DragMotionListener extends MouseMotionAdapter {

    private final Window window;

    public DragMotionListener(Window window) {
        this.window = window;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        // The root pane holds the pressed point. When there is none, before any press or after a
        // release, the window stays where it is.
        Object origin = ((RootPaneContainer) window).getRootPane().getClientProperty(DragStartListener.ORIGIN);
        if (origin instanceof Point start) {
            Point location = window.getLocation();
            // Event points are relative to the window, so the pressed point stays under the
            // cursor. A press at (10, 5) dragged to (14, 5) moves the window 4 pixels right.
            window.setLocation(location.x + e.getX() - start.x, location.y + e.getY() - start.y);
        }
    }
}
