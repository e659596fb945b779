package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import bench.ToolType;

/**
 * The demolition toggle of the main panel: switches the demolition tool on or off.
 */
class DemolitionAction extends AbstractAction {
	final MainPanel2 owner;

	DemolitionAction(MainPanel2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The action flips the tool's own state and keeps nothing of its own; the owner is not
		// read.
		ToolType.DEMOLITION.setActive(!ToolType.DEMOLITION.isActive());
	}
}
