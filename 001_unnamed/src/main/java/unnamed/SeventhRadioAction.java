package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * The shape viewer's tool bar switch for high quality (on at start): the button's state becomes the viewer's quality, which rebuilds the selected shape, and the shape is shown again.
 */
@SuppressWarnings("serial")
class SeventhRadioAction extends AbstractAction {
	final MainToolBarPanel owner;

	SeventhRadioAction(MainToolBarPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Only a button carries a selected state; events from any other source are ignored.
		if (!(event.getSource() instanceof AbstractButton)) {
			return;
		}
		boolean selected = ((AbstractButton) event.getSource()).isSelected();
		// The quality is set before the refresh so that the shape is rebuilt with the new setting.
		owner.controller.setHighQuality(selected);
		owner.controller.refreshAll();
	}
}
