/*
 * Swing action that inverts the owning MainFrame2's child flag, then calls updateSelection(false).
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleLockAction extends AbstractAction {
	ToggleLockAction(MainFrame2 mainFrame2, String string) {
		super(string);
		this.owner = mainFrame2;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// The flag is inverted before updateSelection runs, so that call sees the new value.
		this.owner.setChildFlag(!this.owner.isChildFlag());
		this.owner.updateSelection(false);
	}

	final MainFrame2 owner;
}
