package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The settings dialog's margin slider: a move writes the general tab into the line settings of the page shown. */
class MarginListener implements ChangeListener {
	final SettingsDialog2 dialog;

	MarginListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Runs on every change, also while the slider is still being dragged.
		dialog.syncFromDocument();
	}
}
