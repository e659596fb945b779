package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * The shape viewer's tool bar switch that locks the view (off at start, as the viewer's lock): the button's state becomes the viewer's lock, which updates the selection and the view.
 */
@SuppressWarnings("serial")
class TenthRadioAction extends AbstractAction {
	final MainToolBarPanel owner;

	TenthRadioAction(MainToolBarPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Events from sources that are not buttons are ignored, since they have no selected state
		// to read.
		if (!(event.getSource() instanceof AbstractButton)) {
			return;
		}
		boolean selected = ((AbstractButton) event.getSource()).isSelected();
		// The lock is set before refreshAll, so the refresh already sees the new state.
		owner.controller.setLocked(selected);
		owner.controller.refreshAll();
	}
}
