package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * The shape viewer's tool bar switch for labels (starts as the viewer's labels setting): the button's state becomes the viewer's and the shape is shown again.
 */
@SuppressWarnings("serial")
class EighthRadioAction extends AbstractAction {
	final MainToolBarPanel owner;

	EighthRadioAction(MainToolBarPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Only a button carries a selection state, so events from any other source are ignored.
		if (!(event.getSource() instanceof AbstractButton)) {
			return;
		}
		boolean selected = ((AbstractButton) event.getSource()).isSelected();
		// The setting is changed before the refresh so that the redraw shows it.
		owner.controller.setLabelsEnabled(selected);
		owner.controller.refreshAll();
	}
}
