/*
 * Sends pinAction's selection to DocumentDockable.changeState whenever the action changes. Changes
 * are skipped while the owner's refreshing flag is set, so values put into the action during a
 * refresh are not applied back.
 */
package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

class PanelToggleListener implements SelectableDockActionListener {

    final DocumentDockable owner;

    PanelToggleListener(DocumentDockable owner) {
        this.owner = owner;
    }

    @Override
    public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
        if (!this.owner.refreshing)
            this.owner.changeState(this.owner.pinAction.isSelected());
    }


}
