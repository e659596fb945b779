package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The settings dialog's offset slider: a move writes the general tab into the line settings of the page shown. */
class OffsetListener implements ChangeListener {
	final SettingsDialog2 dialog;

	OffsetListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// A slider fires on every move, including while it is dragged, so each intermediate value
		// is written too.
		dialog.syncFromDocument();
	}
}
