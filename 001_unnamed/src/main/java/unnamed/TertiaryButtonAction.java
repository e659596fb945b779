package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The shape viewer's third tool bar button: resets the selected shape where it can be reset (the viewer's resetSelected).
 */
@SuppressWarnings("serial")
class TertiaryButtonAction extends AbstractAction {
	final MainToolBarPanel owner;

	TertiaryButtonAction(MainToolBarPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.controller.resetSelected();
		// Refreshed after the reset so the tool bar shows the state the reset left.
		owner.refresh();
	}
}
