package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * The tool bar's toggle three (high quality in its 001 twin, Viewer3D): the button's state becomes the view's
 * option three and the views are shown again.
 */
class ToggleThreeListener implements ActionListener {
	final MainToolBar owner;

	ToggleThreeListener(MainToolBar owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (!(event.getSource() instanceof AbstractButton)) {
			return;
		}
		boolean selected = ((AbstractButton) event.getSource()).isSelected();
		owner.owner.setToggleThreeEnabled(selected);
		owner.owner.refreshViews();
	}
}
