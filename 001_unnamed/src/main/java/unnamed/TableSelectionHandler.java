package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** The scan table's selection changed: the window's remove button follows it. */
class TableSelectionHandler implements ListSelectionListener {

	final MainWindow4 owner;

	TableSelectionHandler(final MainWindow4 owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(final ListSelectionEvent e) {
		// Adjusting events are not skipped, so a drag refreshes the button many times.
		owner.refreshRemoveButton(owner.itemTableModel.getTable());
	}
}
