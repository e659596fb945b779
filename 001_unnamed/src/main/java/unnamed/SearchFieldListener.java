package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SearchFieldListener implements DocumentListener {


    /** Owner2 instance associated with this component. */
    final Owner2 owner;
    /** Filter field for searching. */
    private final JTextField filterField;
    /** Visual component for displaying search results. */
    private final JList itemList;

    /**
     * Constructs a <tt>SearchFieldListener</tt> instance.
     * 
     * @param owner  associated Owner2 instance.
     * @param filter  search field component.
     * @param itemList  associated visual component.
     */
    SearchFieldListener(Owner2 owner, JTextField filter, JList itemList) {
        this.owner = owner;
        this.filterField = filter;
        this.itemList = itemList;
    }

    @Override
    public void insertUpdate(DocumentEvent e) { filterList(); }
    @Override
    public void removeUpdate(DocumentEvent e) { filterList(); }
    @Override
    public void changedUpdate(DocumentEvent e) { filterList(); }

    /**
     * Updates the result list based on the search field input.
     */
    private void filterList() {
        final String[] names = FileUtil.getNames();
        final DefaultListModel filtered = new DefaultListModel();
        final DefaultListModel items = owner.items;
        int i = 0;
        // Without names, the first item, if there is one, is checked before the bounds are.
        boolean checkBounds = (names != null) || items.isEmpty();
        while (true) {
            if (checkBounds && i >= items.getSize()) {
                itemList.setModel(filtered);
                return;
            }
            final Action2 item = (Action2) items.getElementAt(i);
            if (item.toString().toLowerCase().contains(
                filterField.getText().toLowerCase().trim()
            )) {
                filtered.addElement(item);
            }
            i++;
            checkBounds = true;
        }
    }
}
