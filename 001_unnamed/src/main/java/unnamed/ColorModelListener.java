/*
 * Keeps a change listener subscribed to a color selection model only while the component carrying
 * this ancestor listener has an ancestor, adding it when one is gained and removing it when one is
 * lost.
 */
package unnamed;

import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.ChangeListener;

// Note that this class wouldn't be lambda-compatible and so must be statically defined.

class ColorModelListener implements AncestorListener {
    private final ColorSelectionModel model;
    private final ChangeListener listener;

    ColorModelListener(ColorSelectionModel model, ChangeListener listener) {
        this.model = model;
        this.listener = listener;
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        model.addChangeListener(listener);
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
        // Each removal matches the add in ancestorAdded, so repeated show and hide cycles do not
        // stack listeners.
        model.removeChangeListener(listener);
    }
}
