/*
 * Action that selects the toolbar's view toggle and swaps the divider buttons so only the right
 * one is visible; HidePanelAction does the reverse.
 */
package unnamed;

import toolbar.MainToolBar;
import java.awt.Component;
import java.awt.event.ActionEvent;

class ShowPanelAction extends BaseListener {

    final MainToolBar owner;

    ShowPanelAction(MainToolBar that, Object target, String name, Component component) {
        super(target, name, component);
        owner = that;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.viewToggle.setSelected(true);
        owner.dividerLeftButton.setVisible(false);
        owner.dividerRightButton.setVisible(true);
    }
}
