/*
 * Action that calls stop on the owning EditorContext each time it fires.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class StopAction extends BaseListener {

    final EditorContext owner;

    StopAction(EditorContext that, Object target, String name, Component component) {
        super(target, name, component);
        owner = that;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.stop();
    }
}
