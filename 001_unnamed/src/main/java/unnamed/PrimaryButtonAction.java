package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The shape viewer's first tool bar button: hands the selected shape to the editor (the viewer's addSelected).
 */
@SuppressWarnings("serial")
class PrimaryButtonAction extends AbstractAction {
	final MainToolBarPanel owner;

	PrimaryButtonAction(MainToolBarPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.controller.addSelected();
		// The tool bar is refreshed only after the add has run, so it reads the state the add
		// left.
		owner.refresh();
	}
}
