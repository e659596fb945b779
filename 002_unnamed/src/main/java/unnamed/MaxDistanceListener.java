package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** The settings dialog's farthest-distance slider (metres): the views take it as their distance. */
class MaxDistanceListener implements ChangeListener {
	final SettingsDialog2 dialog;

	MaxDistanceListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Applied on every change, also while the slider is still being dragged.
		dialog.applyDistance(dialog.maxDistanceSlider.getValue(), true);
	}
}
