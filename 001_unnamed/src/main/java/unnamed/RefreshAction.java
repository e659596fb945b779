/*
 * Action that calls refresh on the drop target held in SetupFrame's static dropTarget field.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class RefreshAction extends BaseListener {

    final SetupFrame owner;

    RefreshAction(SetupFrame that, Object target, String name, Component component) {
        super(target, name, component);
        owner = that;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        SetupFrame.dropTarget.refresh();
    }
}
