/*
 * Passes the click, press, release, enter and exit events on to the owner listener unchanged.
 * Motion, drag and wheel events keep MouseAdapter's empty handlers and are not passed on.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Hands the mouse events of a table on to the window that owns it.
 */
class TableMouseHandler extends MouseAdapter {

    /**
     * The constructor does not check this for null, and each handler below calls it.
     */
    final MouseListener owner;

    TableMouseHandler(MouseListener owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        owner.mouseClicked(e);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        owner.mousePressed(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        owner.mouseReleased(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        owner.mouseEntered(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        owner.mouseExited(e);
    }
}
