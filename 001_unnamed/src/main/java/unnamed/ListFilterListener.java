/*
 * Filters a list as the user types. Every document change builds a new model from the owner's
 * allItems and swaps it into resultList. It then enables applyButton only when the result is
 * non-empty and the name field has text.
 */
package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ListFilterListener implements DocumentListener {

    final Owner2 owner;
    private final JTextField searchField;
    private final JList resultList;

    ListFilterListener(Owner2 owner, JTextField searchField, JList resultList) {
        this.owner = owner;
        this.searchField = searchField;
        this.resultList = resultList;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        this.filterList();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        this.filterList();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        this.filterList();
    }

    /**
     * An item is kept when it contains the trimmed, lowercased search text, ignoring case. For
     * example, " Ab " becomes "ab", which matches "CAB" and "abc". Empty text keeps every item
     * because contains("") is true.
     */
    private void filterList() {
        DefaultListModel m = new DefaultListModel();
        for (int i = 0; i < this.owner.allItems.getSize(); i++) {
            String s = this.owner.allItems.getElementAt(i);
            // The search text is read again for each element.
            if (s.toLowerCase().contains(this.searchField.getText().toLowerCase().trim()))
                m.addElement(s);
        }
        this.resultList.setModel(m);
        owner.applyButton.setEnabled(!m.isEmpty() && !Owner2.nameField.getText().isEmpty());
    }
}
