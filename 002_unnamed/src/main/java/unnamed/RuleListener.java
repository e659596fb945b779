package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The settings dialog's rule box (label style flag 2): a change writes the general tab into the line settings of the page shown. */
class RuleListener implements ChangeListener {
	final SettingsDialog2 dialog;

	RuleListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Runs on every change of the box, so each toggle writes the settings again.
		dialog.syncFromDocument();
	}
}
