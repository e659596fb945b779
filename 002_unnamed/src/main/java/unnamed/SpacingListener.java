package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The settings dialog's spacing slider: a move writes the general tab into the line settings of the page shown. */
class SpacingListener implements ChangeListener {
	final SettingsDialog2 dialog;

	SpacingListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Runs on every change event, so also while the slider is still moving.
		dialog.syncFromDocument();
	}
}
