package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The button of an {@link UpdateWindow}: closes its window (its main then ends, as it waits
 * only while the window is shown).
 */
class CancelAction extends AbstractAction {
	final UpdateWindow owner;

	CancelAction(UpdateWindow owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame may not exist yet; only a built frame is disposed.
		if (owner.frame != null) {
			owner.frame.dispose();
		}
	}
}
