package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** The import settings dialog's name filter: each edit filters the entries anew (part one's twin: DocumentRefreshListener). */
class FilterDocumentListener implements DocumentListener {
	final ImportSettingsDialog dialog;

	FilterDocumentListener(ImportSettingsDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * All three events refilter, so a style change reruns the filter as well as an insert or a
	 * removal.
	 */
	@Override
	public void changedUpdate(DocumentEvent e) {
		dialog.applyFilter();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		dialog.applyFilter();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		dialog.applyFilter();
	}
}
