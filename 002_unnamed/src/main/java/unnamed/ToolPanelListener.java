package unnamed;

import java.awt.Window;

import bibliothek.gui.dock.dockable.DockableStateEvent;
import bibliothek.gui.dock.dockable.DockableStateListener;

/**
 * Follows the main panel's docked tool panel: when it comes into view in its window, its buttons
 * are brought up to date.
 */
class ToolPanelListener implements DockableStateListener {

	final ToolPanel toolPanel;
	final Window owner;

	ToolPanelListener(ToolPanel toolPanel, Window owner) {
		this.toolPanel = toolPanel;
		this.owner = owner;
	}

	@Override
	public void changed(DockableStateEvent event) {
		// This acts only when visibility changed and the panel is now showing. Hiding it, or any
		// other state change, does nothing.
		if (event.didShowingChange() && event.getDockable().isDockableShowing()) {
			toolPanel.updateButtons();
		}
	}
}
