package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The mouse on the item list: a double click applies the item (the menu's default entry); the popup
 * trigger picks the row under the mouse and shows the item's context menu.
 */
class ListMouseHandler extends MouseAdapter {
	final ItemListDialog dialog;

	ListMouseHandler(ItemListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
		if (e.getClickCount() == 2) {
			dialog.refreshSelected();
		}
	}

	@Override
	public void mousePressed(final MouseEvent e) {
		// Some platforms raise the popup trigger on press and others on release, so both go
		// through the same check.
		mouseReleased(e);
	}

	@Override
	public void mouseReleased(final MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}
		e.consume();
		// The row under the mouse is picked first so that the menu acts on it rather than on the
		// old pick. On an empty list the index is -1, which clears the pick.
		int row = dialog.itemList.locationToIndex(e.getPoint());
		dialog.itemList.setSelectedIndex(row);
		dialog.showContextMenu(e);
	}
}
