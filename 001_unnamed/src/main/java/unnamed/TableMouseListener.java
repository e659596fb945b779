package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JMenuItem;
import javax.swing.JTable;

/**
 * Mouse handling of the item editor's table: a right click selects the row under the mouse and
 * opens the editor's context menu for it; a double click runs the menu's default entry.
 */
class TableMouseListener extends MouseAdapter {

    final Supplier<List<MenuEntry>> entries;
    final JTable table;

    TableMouseListener(ItemEditorDialog owner, JTable table) {
        // The entries are asked for again on each use, so they follow the editor's current state.
        this(() -> owner.getActions(null), table);
    }

    /** Mouse handling of a table whose menu entries the supplier gives (the 002 edit dialog's too). */
    TableMouseListener(Supplier<List<MenuEntry>> entries, JTable table) {
        this.entries = entries;
        this.table = table;
    }

    /**
     * Checked on both press and release because platforms differ in which of the two is the popup
     * trigger.
     */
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
        // Only a double click on a row runs the default entry; a double click below the last row
        // does nothing.
        if (e.getClickCount() != 2 || table.rowAtPoint(e.getPoint()) < 0) {
            return;
        }
        // The first entry that is both default and enabled runs, and any later ones are ignored.
        for (MenuEntry entry : entries.get()) {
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
        // The row under the mouse is selected before the menu is built, so the menu's actions
        // apply to that row.
        table.setRowSelectionInterval(row, row);
        List<JMenuItem> items = new ArrayList<>();
        for (MenuEntry entry : entries.get()) {
            items.add(entry.createMenu());
        }
        if (!items.isEmpty()) {
            new PopupMenu(table, items, e.getPoint()).show();
        }
    }
}
