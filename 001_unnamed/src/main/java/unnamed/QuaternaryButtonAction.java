package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The shape viewer's fourth tool bar button: takes the selected shape off the editor (the viewer's removeSelected).
 */
@SuppressWarnings("serial")
class QuaternaryButtonAction extends AbstractAction {
	final MainToolBarPanel owner;

	QuaternaryButtonAction(MainToolBarPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.controller.removeSelected();
		// Refreshes the tool bar after the removal so it shows the state without the shape.
		owner.refresh();
	}
}
