package unnamed;

import javax.swing.JTable;

/**
 * Mouse handling of the edit dialog's keyframe table: a right click selects the row under the mouse
 * and opens the dialog's context menu for it; a double click runs the menu's default entry.
 * (The 002 twin of the item editor's {@code TableMouseListener}, whose handling it shares.)
 */
class KeyframeTableMouseAdapter extends TableMouseListener {

    KeyframeTableMouseAdapter(EditDialog owner, JTable table) {
        // The entries are asked for each time the supplier is called, not once here.
        super(() -> owner.getMenuEntries(null), table);
    }
}
