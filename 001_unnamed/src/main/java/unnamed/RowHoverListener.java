/*
 * Tracks the table row under the mouse and notifies the table only when that row changes.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RowHoverListener extends MouseAdapter {
    final HoverTable table;
    RowHoverListener(HoverTable table) {
        this.table = table;
    }
    @Override
    public void mouseMoved(final MouseEvent e) {
        // 获取鼠标悬浮行索引
        int row = table.rowAtPoint(e.getPoint());
        // The callback fires only on a change of row, not on every pointer move within the same
        // row.
        if (table.hoveredRow.get() != row) {
            table.hoveredRow.set(row);
            table.onRowHovered(table.hoveredRow.get(), e);
        }
        super.mouseMoved(e);
    }
}
