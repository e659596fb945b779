/*
 * Reapplies the dialog's filters on every document change. Insertions, removals and attribute
 * changes all make the same call, so the filtered view follows each edit of the text.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentRefreshListener implements DocumentListener {
    final ImportDialog model;

    DocumentRefreshListener(ImportDialog model) {
        this.model = model;
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        model.applyFilters();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        model.applyFilters();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        model.applyFilters();
    }
}
