package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Sets the controls of an {@link OptionsDialog} from its settings each time the dialog is
 * shown, so that changes left by a cancelled visit are not shown again.
 */
class BoundsListener extends ComponentAdapter {

	final OptionsDialog owner;

	BoundsListener(OptionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// Runs on every show, not once, so the controls always match the stored settings.
		owner.updateControls();
	}
}
