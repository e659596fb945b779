package unnamed;

import java.awt.Window;

import bibliothek.gui.dock.dockable.DockableStateEvent;
import bibliothek.gui.dock.dockable.DockableStateListener;

/**
 * Follows the main panel's docked debug panel: each time it comes into view it shows the settings'
 * state anew.
 */
class DebugPanelListener implements DockableStateListener {

	final DebugPanel debugPanel;
	/**
	 * The owner is kept, but changed does not read it.
	 */
	final Window owner;

	DebugPanelListener(DebugPanel debugPanel, Window owner) {
		this.debugPanel = debugPanel;
		this.owner = owner;
	}

	@Override
	public void changed(DockableStateEvent event) {
		// Only a change into view refreshes the panel; hiding it does nothing.
		if (event.didShowingChange() && event.getDockable().isDockableShowing()) {
			debugPanel.refresh();
		}
	}
}
