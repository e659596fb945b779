/*
 * Action that saves the owning session only when its save target has a current value; otherwise it
 * does nothing.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class SaveIfSetAction extends BaseListener {

    final Session owner;

    SaveIfSetAction(Session that, Object target, String name, Component component) {
        super(target, name, component);
        owner = that;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.saveTarget.getCurrent() != null)
            owner.save();
    }
}
