/*
 * Swing action that hands the items of a TrackItem to the EventBus queue; other ItemDetail kinds
 * are ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.util.function.Predicate;

import javax.swing.AbstractAction;

class QueueSelectionAction extends AbstractAction {
    final ContextWindow owner;
    private final ItemDetail item;

    QueueSelectionAction(final ContextWindow infoProvider, final String text, final ItemDetail trackInfoItem) {
        super(text);
        this.owner = infoProvider;
        this.item = trackInfoItem;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        final int flag = Flags.get();
        if (this.item instanceof TrackItem) {
            final TrackItem ti = (TrackItem) this.item;
            final EventBus pc = EventBus.getInstance();
            // If any bus is busy or AppContext3 has no entries, the items are appended to the
            // current queue. When Flags.get() is zero the method stops there; otherwise it also
            // inserts them at the id of the first item.
            if (EventBus.anyMatch((Predicate<EventBus>) EventBus::isBusy) || AppContext3.getInstance().getEntries(true).isEmpty()) {
                pc.enqueue(pc.getQueue(), ti.getItems());
                if (flag != 0) {
                    return;
                }
            }
            pc.enqueueAt(ti.getItems(), ti.getItems().get(0).getId());
        }
    }
}
