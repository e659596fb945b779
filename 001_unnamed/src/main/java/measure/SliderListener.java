package measure;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.MeasureSpinnerPanel;

/**
 * Tells the value listeners of a step panel when the user changes its value. Not the build's
 * {@code unnamed.SliderListener} (it passes a play position on to a meter).
 */
public class SliderListener implements ChangeListener {
	final MeasureSpinnerPanel owner;

	public SliderListener(MeasureSpinnerPanel owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Passes on every change event the source sends, with no check of what changed.
		owner.fireValueChanged();
	}
}
