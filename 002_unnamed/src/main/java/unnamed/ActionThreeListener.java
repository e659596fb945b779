package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The tool bar's action button Three: puts the shown shape back in its read state (the view owner's resetSelected, as its 001 twin's button); the tool bar
 * then shows the shape's state again.
 */
class ActionThreeListener implements ActionListener {
	final MainToolBar owner;

	ActionThreeListener(MainToolBar owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.owner.resetSelected();
		// The tool bar refreshes only after resetSelected returns, so its buttons show the state
		// the reset left.
		owner.updateState();
	}
}
