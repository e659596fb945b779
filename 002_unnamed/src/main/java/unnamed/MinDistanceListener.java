package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The settings dialog's nearest-distance slider (metres): the views take it as their distance. */
class MinDistanceListener implements ChangeListener {
	final SettingsDialog2 dialog;

	MinDistanceListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Applied on every change, also while the slider is still being dragged.
		dialog.applyDistance(dialog.minDistanceSlider.getValue(), true);
	}
}
