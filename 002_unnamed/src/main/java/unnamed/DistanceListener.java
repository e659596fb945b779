package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The settings dialog's distance slider: a move writes the general tab into the line settings of the page shown. */
class DistanceListener implements ChangeListener {
	final SettingsDialog2 dialog;

	DistanceListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Called on every change of the slider, including while it is dragged, not only on
		// release.
		dialog.syncFromDocument();
	}
}
