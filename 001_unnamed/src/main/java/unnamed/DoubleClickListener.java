/*
 * Calls confirm on the dialog for multi-clicks, but only when the dialog reports a current item.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {
    final PathSelectionDialog panel;
    DoubleClickListener(PathSelectionDialog panel) {
        this.panel = panel;
    }
    @Override
    public void mouseClicked(MouseEvent e) {
        // A click count above one also covers triple and later clicks in the same burst.
        if (e.getClickCount() > 1) {
            // 双击事件
            if (panel.hasCurrentItem()) {
                panel.confirm();
            }
        }
    }
}
