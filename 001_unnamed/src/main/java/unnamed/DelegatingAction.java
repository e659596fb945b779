/*
 * Swing action with a display name that runs the given Command each time it is performed.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DelegatingAction extends AbstractAction {
    final Command target;

    DelegatingAction(Command cmd, String name){
        super(name);
        target = cmd;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        target.execute();
    }
}
