package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The tool bar's action button Four: takes the shown shape off what was handed on (the view owner's removeSelected, as its 001 twin's button); the tool bar
 * then shows the shape's state again.
 */
class ActionFourListener implements ActionListener {
	final MainToolBar owner;

	ActionFourListener(MainToolBar owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.owner.removeSelected();
		// The tool bar refreshes only after removeSelected returns, so its buttons show the state
		// the removal left.
		owner.updateState();
	}
}
