package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * The record view's name box: the cell picked by its name fills the detail box with the
 * elements of the cell's target (keyed by their names), as the view fills it when it is built.
 */
class NameChangeAction implements ActionListener {

    final RecordViewPanel owner;

    NameChangeAction(RecordViewPanel outer) {
        owner = outer;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // Until the detail box exists there is nothing to fill.
        if (owner.detailBox == null) {
            return;
        }
        // A name with no cell, or a cell with no target or no elements, leaves the detail box
        // empty.
        Cell period = owner.itemsByName.get((String) owner.nameBox.getSelectedItem());
        SceneItem subject = period == null ? null : period.getTarget();
        List<Element4> links = subject == null ? null : subject.getElements();
        // Cleared before refilling, so elements of the previous cell do not stay.
        owner.detailItems.clear();
        DefaultComboBoxModel<String> names = new DefaultComboBoxModel<>();
        if (links != null) {
            for (Element4 col : links) {
                names.addElement(col.i());
                // Two elements with the same name both appear in the box, but the map keeps only
                // the later one.
                owner.detailItems.put(col.i(), col);
            }
        }
        // A new model replaces the old one whole, so the previous list disappears at once.
        owner.detailBox.setModel(names);
    }
}
