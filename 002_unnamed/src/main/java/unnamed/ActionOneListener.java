package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The tool bar's action button One: hands the shown shape on to be edited (the view owner's addSelected, as its 001 twin's button); the tool bar
 * then shows the shape's state again.
 */
class ActionOneListener implements ActionListener {
	final MainToolBar owner;

	ActionOneListener(MainToolBar owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.owner.addSelected();
		// The tool bar refreshes only after addSelected returns, so its buttons show the state it
		// left.
		owner.updateState();
	}
}
