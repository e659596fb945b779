/*
 * Action that deselects the toolbar's view toggle and swaps the divider buttons so only the left
 * one is visible; ShowPanelAction does the reverse.
 */
package unnamed;

import toolbar.MainToolBar;
import java.awt.Component;
import java.awt.event.ActionEvent;

class HidePanelAction extends BaseListener {

    final MainToolBar owner;

    HidePanelAction(MainToolBar that, Object target, String name, Component component) {
        super(target, name, component);
        owner = that;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.viewToggle.setSelected(false);
        owner.dividerLeftButton.setVisible(true);
        owner.dividerRightButton.setVisible(false);
    }
}
