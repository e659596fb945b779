package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The record view's edit button: the target of the assignment on the selected table row
 * (column 2, the cell's name as the name box lists it) becomes the name box's choice.
 */
class ItemSelectListener implements ActionListener {

    final RecordViewPanel owner;

    ItemSelectListener(RecordViewPanel outer) {
        owner = outer;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        int row = owner.table.getSelectedRow();
        // -1 when no row is selected.
        if (row < 0) {
            return;
        }
        Object name = owner.tableModel.getValueAt(row, 2);
        // Only names known in itemsByName are set in the box.
        if (owner.itemsByName.containsKey(name)) {
            owner.nameBox.setSelectedItem(name);
        }
    }
}
