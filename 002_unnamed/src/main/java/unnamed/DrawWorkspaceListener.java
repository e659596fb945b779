package unnamed;

import java.awt.Window;

import bibliothek.gui.dock.dockable.DockableStateEvent;
import bibliothek.gui.dock.dockable.DockableStateListener;

/**
 * Follows the main panel's docked workspace: when it comes into view in the active window, it
 * takes the keyboard focus, so the drawing keys reach it.
 */
class DrawWorkspaceListener implements DockableStateListener {

	final DrawWorkspace workspace;
	final Window owner;

	DrawWorkspaceListener(DrawWorkspace workspace, Window owner) {
		this.workspace = workspace;
		this.owner = owner;
	}

	@Override
	public void changed(DockableStateEvent event) {
		// The workspace takes focus only when it has just come into view, and only while the owner
		// window is active or no owner is given. A window in the background does not take the
		// focus.
		if (event.didShowingChange() && event.getDockable().isDockableShowing()
				&& (owner == null || owner.isActive())) {
			workspace.requestFocusInWindow();
		}
	}
}
