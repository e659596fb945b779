package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A parameter slider of SimulationControlFrame (the twin of SettingsFrame's JointSliderListener): the slider's
 * distance from its starting value is the parameter's value, for the entry's first three options a move of the pivot
 * along x, y or z, for the other three a turn in degrees about the x, y or z axis; the frame then places its entry's
 * object again.
 */
class ParamChangeListener implements ChangeListener {
	private final SimulationControlFrame owner;
	private final int init;
	private final ToggleValues value;

	ParamChangeListener(SimulationControlFrame owner, int init, ToggleValues value) {
		this.owner = owner;
		this.init = init;
		this.value = value;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		// This is the offset from the slider's start: an init of 50 and a value of 65 give 15.
		int offset = ((JSlider) event.getSource()).getValue() - init;
		ToggleSet toggles = owner.subject.getToggles();
		// Options are compared by identity, so value must be the very ToggleValues object the
		// entry holds.
		if (value == toggles.first) {
			owner.pivot.x = offset;
		} else if (value == toggles.second) {
			owner.pivot.y = offset;
		} else if (value == toggles.third) {
			owner.pivot.z = offset;
		} else if (value == toggles.fourth) {
			// Each turn overwrites owner.scale and owner.offset, so only the last turned option
			// holds. The pivot keeps one value per axis.
			turn(1, 0, 0, offset);
		} else if (value == toggles.fifth) {
			turn(0, 1, 0, offset);
		} else if (value == toggles.sixth) {
			turn(0, 0, 1, offset);
		}
		// Called on every change, including while the slider is dragged.
		owner.applyView(true, true);
	}

	private void turn(double x, double y, double z, int degrees) {
		owner.scale.set(x, y, z);
		// Degrees are stored as radians: 90 gives about 1.5708.
		owner.offset = Math.toRadians(degrees);
	}
}
