/*
 * Handler bound to a ListPanel that passes the Actor given at construction to the stored consumer
 * on every action event. The event contents are not read.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.Consumer;

class SelectionActionListener
        implements ActionListener {
    final ListPanel owner;

    SelectionActionListener(ListPanel outer, Consumer consumer, Actor node) {
        owner = outer;
        handler = consumer;
        target = node;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        handler.accept(target);
    }

    private final Consumer handler;

    private final Actor target;
}
