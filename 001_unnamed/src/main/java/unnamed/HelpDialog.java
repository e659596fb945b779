package unnamed;

import java.awt.Frame;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * The item list dialog under the names the item selector uses: {@link ItemListDialog} (the
 * part-two copy, opened with an owner, a title and modality), whose list the popup trigger
 * listener reads as {@code list}.
 */
public class HelpDialog extends ItemListDialog {

    private static final long serialVersionUID = 1L;

    final JList<ListItem> list;

    public HelpDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        // The parent's own list, under the name the popup trigger listener reads.
        list = itemList;
    }

    public void open() {
        showDialog();
    }

    public void refresh() {
        reload();
    }

    /** Makes the chosen item the current one. */
    public void applySelection() {
        refreshSelected();
    }

    /** Ends the choice: the dialog closes. */
    public void finishSelection() {
        // Only hidden, not disposed, so the dialog can be opened again.
        setVisible(false);
    }

    public boolean showPopup(MouseEvent e) {
        return showContextMenu(e);
    }
}
