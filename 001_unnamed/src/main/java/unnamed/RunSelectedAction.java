/*
 * Action that stops every view dockable in the Registry singleton whose getComponent() returns
 * true, then flushes the registry.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class RunSelectedAction extends BaseListener {

    final ProjectView owner;

    RunSelectedAction(ProjectView that, Object target, String name, Component component) {
        super(target, name, component);
        owner = that;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Registry reg = Registry.getInstance();
        reg.getViewDockables().forEach(d -> {
            if (d.getComponent())
                d.stop();
        });
        reg.flush();
    }
}
