package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTable;

/**
 * Mouse handling of the edit dialog's keyframe table: a right click selects the row under the mouse
 * and opens the dialog's context menu for it; a double click runs the menu's default entry.
 * (The 002 twin of the item editor's {@code TableMouseListener}.)
 */
class KeyframeTableMouseAdapter extends MouseAdapter {

    final EditDialog owner;
    final JTable table;

    KeyframeTableMouseAdapter(EditDialog owner, JTable table) {
        this.owner = owner;
        this.table = table;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showMenu(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showMenu(e);
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() != 2 || table.rowAtPoint(e.getPoint()) < 0) {
            return;
        }
        for (MenuEntry entry : owner.getMenuEntries(null)) {
            if (entry.isDefault() && entry.isEnabled()) {
                entry.getAction().run();
                return;
            }
        }
    }

    private void showMenu(MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        if (row < 0) {
            return;
        }
        table.setRowSelectionInterval(row, row);
        List<JMenuItem> items = new ArrayList<>();
        for (MenuEntry entry : owner.getMenuEntries(null)) {
            items.add(entry.createMenu());
        }
        if (!items.isEmpty()) {
            new PopupMenu(table, items, e.getPoint()).show();
        }
    }
}
