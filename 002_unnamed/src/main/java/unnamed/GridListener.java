package unnamed;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

/**
 * Applies the grid action (a selected action hides the grid) of a {@link ViewDockable2} when the user switches it;
 * a change made while the dockable updates its controls is not applied back.
 */
class GridListener implements SelectableDockActionListener {

	final ViewDockable2 owner;

	GridListener(ViewDockable2 owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		// Skips changes the dockable makes itself while it updates, so that state is not written
		// back.
		if (!owner.updating) {
			// Inverted, because a selected action means the grid is hidden.
			owner.setGridVisible(!owner.gridAction.isSelected());
		}
	}
}
