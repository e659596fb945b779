package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The settings dialog's opacity slider (a percentage): the views take the fraction as their height setting. */
class OpacityListener implements ChangeListener {
	final SettingsDialog2 dialog;

	OpacityListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// A slider value of 75 gives 0.75. Dividing by 100.0 keeps the fraction, where an int
		// division would give 0.
		dialog.applyHeight(dialog.opacitySlider.getValue() / 100.0, true);
	}
}
