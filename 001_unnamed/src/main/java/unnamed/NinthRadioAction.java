package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * The shape viewer's tool bar switch for hints (off at start, as the viewer's hints setting): the button's state becomes the viewer's and the shape is shown again.
 */
@SuppressWarnings("serial")
class NinthRadioAction extends AbstractAction {
	final MainToolBarPanel owner;

	NinthRadioAction(MainToolBarPanel owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// A source that is not a button carries no selected state, so the event is ignored.
		if (!(event.getSource() instanceof AbstractButton)) {
			return;
		}
		boolean selected = ((AbstractButton) event.getSource()).isSelected();
		// The viewer takes the button's state before the redraw, so the redraw shows hints as set.
		owner.controller.setHintsEnabled(selected);
		owner.controller.refreshAll();
	}
}
