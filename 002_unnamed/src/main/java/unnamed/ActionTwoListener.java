package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The tool bar's action button Two: adds the shown shape to the list handed on (the view owner's addSelectedToList, as its 001 twin's button); the tool bar
 * then shows the shape's state again.
 */
class ActionTwoListener implements ActionListener {
	final MainToolBar owner;

	ActionTwoListener(MainToolBar owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.owner.addSelectedToList();
		// The tool bar refreshes only after addSelectedToList returns, so its buttons show the
		// state it left.
		owner.updateState();
	}
}
