/*
 * Action that calls start on the owning toolbar's runner each time it fires.
 */
package unnamed;

import toolbar.MainToolBar;
import java.awt.Component;
import java.awt.event.ActionEvent;

class RestartAction extends BaseListener {

    final MainToolBar owner;

    RestartAction(MainToolBar that, Object target, String name, Component component) {
        super(target, name, component);
        owner = that;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.runner.start();
    }
}
