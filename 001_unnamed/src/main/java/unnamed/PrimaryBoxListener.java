package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The target box of the record view's assignment table (column 2): the cell picked in it is
 * picked in the view's name box too (both list the cells by name), so the view follows it.
 */
class PrimaryBoxListener implements ActionListener {

    final MouseHandler2 owner;

    PrimaryBoxListener(MouseHandler2 outer) {
        owner = outer;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        Object name = owner.window.primaryBox.getSelectedItem();
        // Only a name the view lists is passed on, so the name box never gets an item it lacks;
        // without a name box nothing follows.
        if (owner.window.nameBox != null && owner.window.itemsByName.containsKey(name)) {
            owner.window.nameBox.setSelectedItem(name);
        }
    }
}
