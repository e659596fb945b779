/*
 * Drives a DocumentDockable's hidden state from hiddenAction. The value passed to setHidden is the
 * inverse of the action's selection, so a checked action means not hidden. Changes that arrive
 * while refreshing is set are ignored.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

class InvertedToggleListener implements SelectableDockActionListener {

    final DocumentDockable owner;

    InvertedToggleListener(DocumentDockable owner) {
        this.owner = owner;
    }

    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        if (!this.owner.refreshing)
            this.owner.setHidden(!this.owner.hiddenAction.isSelected());
    }


}
