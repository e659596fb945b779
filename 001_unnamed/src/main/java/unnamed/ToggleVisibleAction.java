/*
 * Swing action that inverts the owning MainFrame2's selected flag, then calls
 * updateSelection(false).
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleVisibleAction extends AbstractAction {
	ToggleVisibleAction(MainFrame2 mainFrame2, String string) {
		super(string);
		this.owner = mainFrame2;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		// The flag is inverted before updateSelection runs, so that call sees the new value.
		this.owner.setSelectedFlag(!this.owner.isSelectedFlag());
		this.owner.updateSelection(false);
	}

	final MainFrame2 owner;
}
