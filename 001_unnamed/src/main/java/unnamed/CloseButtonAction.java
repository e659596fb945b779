package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The shape viewer's close button (shown while a selectable shape is selected): deletes the selected shape once the user confirms (the viewer's confirmDelete).
 */
@SuppressWarnings("serial")
class CloseButtonAction extends AbstractAction {
	final MainToolBarPanel owner;

	CloseButtonAction(MainToolBarPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.controller.confirmDelete();
		// Refreshes after every click, confirmed or not, so the bar reflects whether a shape is
		// still selected.
		owner.refresh();
	}
}
