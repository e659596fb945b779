package unnamed;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Lays out and repaints a component again each time it is resized.
 */
class ResizeListener extends ComponentAdapter {

    final Component owner;

    ResizeListener(Component owner) {
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // revalidate schedules the layout; repaint redraws at the new size.
        owner.revalidate();
        owner.repaint();
    }
}
