package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The settings dialog's alpha slider (a percentage): the views take the fraction as their width setting. */
class AlphaListener implements ChangeListener {
	final SettingsDialog2 dialog;

	AlphaListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The integer percentage becomes a fraction: 75 gives 0.75. Dividing by 100.0 keeps the
		// fraction.
		dialog.applyWidth(dialog.alphaSlider.getValue() / 100.0, true);
	}
}
