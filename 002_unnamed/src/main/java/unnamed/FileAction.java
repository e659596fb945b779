package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The open button of the main panel: lets the user choose files and adds them.
 */
class FileAction extends AbstractAction {
	final MainPanel2 owner;

	FileAction(MainPanel2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// All choosing and adding is left to the owner panel.
		owner.openMultipleFiles();
	}
}
