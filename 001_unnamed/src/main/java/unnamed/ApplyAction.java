/*
 * Swing action that, when fired, asks the owning button's editor to select that button's item,
 * passing true for both flags.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

class ApplyAction extends BaseListener {

    final ItemActionButton owner;

    ApplyAction(ItemActionButton that, Object target, String name, Component component) {
        super(target, name, component);
        owner = that;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.getEditor().select(owner.item, true, true);
    }
}
