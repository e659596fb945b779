package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Runs the default entry of a sub menu when the sub menu itself is double clicked.
 */
class Listener extends MouseAdapter {

    private final SubMenu menu;

    Listener(SubMenu menu) {
        this.menu = menu;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only a double click runs the default entry; a single click does nothing here.
        if (e.getClickCount() == 2) {
            menu.getAction().run();
        }
    }
}
