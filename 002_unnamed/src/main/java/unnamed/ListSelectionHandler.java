package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Shows the details of the item picked in the item list once the pick is done. */
class ListSelectionHandler implements ListSelectionListener {
	final ItemListDialog dialog;

	ListSelectionHandler(ItemListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Events sent while a drag or key run is still adjusting are skipped, so the details
		// refresh once, when the pick settles.
		if (e.getValueIsAdjusting()) {
			return;
		}
		dialog.refreshDetail();
	}
}
