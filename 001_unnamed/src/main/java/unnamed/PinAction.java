package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Pins a window on top of the others, or releases it, each time the pin button is pressed.
 */
class PinAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    final Window owner;

    PinAction(Window owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Flips the current state, so one button both pins and releases the window.
        owner.setAlwaysOnTop(!owner.isAlwaysOnTop());
    }
}
