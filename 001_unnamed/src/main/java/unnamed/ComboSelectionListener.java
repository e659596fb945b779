/*
 * Handles a combo box choice in a RecordViewPanel. It looks up the selected name in the panel's
 * itemsByName map and passes the cell's target to the stored consumer when that target is an
 * Actor.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class ComboSelectionListener
        implements ActionListener {
    final RecordViewPanel owner;

    ComboSelectionListener(RecordViewPanel outer, Consumer consumer) {
        owner = outer;
        handler = consumer;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        String name = (String)owner.nameBox.getSelectedItem();
        Cell node = owner.itemsByName.get(name);
        // The consumer is not called when the name has no mapped cell, or when the cell's target
        // is not an Actor.
        SceneItem subject = node == null ? null : node.getTarget();
        if (subject instanceof Actor) {
            Actor actor = (Actor)subject;
            handler.accept(actor);
        }
    }

    private final Consumer handler;
}
