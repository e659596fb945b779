/*
 * Refilters a JList whenever the search field's document changes. Every insert, remove or
 * attribute change rebuilds a model that holds only the items from owner.attributes whose text
 * contains the trimmed query, ignoring case.
 */
package unnamed;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ListFilterListener
    implements DocumentListener {

  final AttributeView owner;

  private final JTextField searchField;

  private final JList itemsList;

  ListFilterListener(final AttributeView owner,
      final JTextField searchField,
      final JList itemsList) {
    this.owner = owner;
    this.searchField = searchField;
    this.itemsList = itemsList;
  }

  @Override
  public void insertUpdate(final DocumentEvent e) {
    refreshFilter();
  }

  @Override
  public void removeUpdate(final DocumentEvent e) {
    refreshFilter();
  }

  @Override
  public void changedUpdate(final DocumentEvent e) {
    refreshFilter();
  }

  /**
   * A new model is built on each change, so the source model is never altered. Example: the query
   * " Age " becomes "age" and keeps an attribute shown as "Average". Every element must be an
   * Attribute, or the cast fails.
   */
  private void refreshFilter() {
    final String[] columns = Options.list();

    final DefaultListModel newModel = new DefaultListModel();

    final DefaultListModel sourceModel = owner.attributes;

    // the bounds check is skipped for the first element when columns is null
    boolean checkBounds = columns != null;
    int i = 0;
    while (!checkBounds || i < sourceModel.getSize()) {
      final Attribute a = (Attribute) sourceModel.getElementAt(i);

      if (a.toString().toLowerCase().contains(
          searchField.getText().toLowerCase().trim())) {
        newModel.addElement(a);
      }
      i++;
      checkBounds = true;
    }

    itemsList.setModel(newModel);
  }

}
