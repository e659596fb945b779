package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * The tool bar's toggle six (the view lock in its 001 twin, Viewer3D): the button's state becomes the view's
 * option six and the views are shown again.
 */
class ToggleSixListener implements ActionListener {
	final MainToolBar owner;

	ToggleSixListener(MainToolBar owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (!(event.getSource() instanceof AbstractButton)) {
			return;
		}
		boolean selected = ((AbstractButton) event.getSource()).isSelected();
		owner.owner.setToggleSixEnabled(selected);
		owner.owner.refreshViews();
	}
}
