package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * The tool bar's toggle five (hints in its 001 twin, Viewer3D): the button's state becomes the view's
 * option five and the views are shown again.
 */
class ToggleFiveListener implements ActionListener {
	final MainToolBar owner;

	ToggleFiveListener(MainToolBar owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (!(event.getSource() instanceof AbstractButton)) {
			return;
		}
		boolean selected = ((AbstractButton) event.getSource()).isSelected();
		owner.owner.setToggleFiveEnabled(selected);
		owner.owner.refreshViews();
	}
}
