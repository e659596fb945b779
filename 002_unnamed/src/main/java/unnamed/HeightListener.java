package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The settings dialog's height slider: a move writes the general tab into the line settings of the page shown. */
class HeightListener implements ChangeListener {
	final SettingsDialog2 dialog;

	HeightListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Runs on every change event; the event itself is not read.
		dialog.syncFromDocument();
	}
}
