package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

import view.PanelOwner;

/**
 * A toggle of the tool bar (MainToolBar): the button's state becomes one of the view's options and the
 * views are shown again.
 */
abstract class OptionToggleListener implements ActionListener {
	final MainToolBar owner;

	OptionToggleListener(MainToolBar owner) {
		this.owner = owner;
	}

	/** Sets the toggle's option of the view to the button's state. */
	abstract void apply(PanelOwner options, boolean selected);

	@Override
	public void actionPerformed(ActionEvent event) {
		// Only buttons carry a selected state; events from any other source are ignored.
		if (!(event.getSource() instanceof AbstractButton)) {
			return;
		}
		apply(owner.owner, ((AbstractButton) event.getSource()).isSelected());
		// The views are refreshed after apply so that they draw with the new option.
		owner.owner.refreshViews();
	}
}
