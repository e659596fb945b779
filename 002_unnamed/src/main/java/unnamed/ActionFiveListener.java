package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The tool bar's action button Five: deletes the shown shape once the user confirms (the view owner's confirmDelete, as its 001 twin's button); the tool bar
 * then shows the shape's state again.
 */
class ActionFiveListener implements ActionListener {
	final MainToolBar owner;

	ActionFiveListener(MainToolBar owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.owner.confirmDelete();
		// The tool bar refreshes only after confirmDelete returns, so its buttons show the state
		// the deletion left.
		owner.updateState();
	}
}
