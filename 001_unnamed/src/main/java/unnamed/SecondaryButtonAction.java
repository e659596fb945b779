package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The shape viewer's second tool bar button: adds the selected shape to the editor's list (the viewer's addSelectedToList).
 */
@SuppressWarnings("serial")
class SecondaryButtonAction extends AbstractAction {
	final MainToolBarPanel owner;

	SecondaryButtonAction(MainToolBarPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.controller.addSelectedToList();
		// The refresh comes after the add, so it sees the list with the new shape in it.
		owner.refresh();
	}
}
