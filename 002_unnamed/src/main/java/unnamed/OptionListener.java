package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The settings dialog's option box (label style flag 1): a change writes the general tab into the line settings of the page shown. */
class OptionListener implements ChangeListener {
	final SettingsDialog2 dialog;

	OptionListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// This is the same call as the offset slider's listener, so every change of the box writes
		// the whole general tab, not only this flag.
		dialog.syncFromDocument();
	}
}
