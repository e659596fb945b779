package unnamed;

import javax.swing.JDialog;
import javax.swing.SpinnerNumberModel;

/**
 * A part of a time of day (hours, minutes, seconds): from 0 to its maximum, and stepping past
 * either end comes round to the other, as on a clock.
 */
abstract class CyclicSpinnerModel extends SpinnerNumberModel {
	final JDialog dialog;
	private final int max;

	CyclicSpinnerModel(JDialog dialog, int value, int max) {
		// The value ranges from 0 to max in steps of 1.
		super(value, 0, max, 1);
		this.dialog = dialog;
		this.max = max;
	}

	@Override
	public Object getNextValue() {
		int value = getNumber().intValue();
		// Any value at or above max comes round to 0; with max 59, 59 steps to 0.
		return value >= max ? 0 : value + 1;
	}

	@Override
	public Object getPreviousValue() {
		int value = getNumber().intValue();
		// Any value at or below 0 comes round to max.
		return value <= 0 ? max : value - 1;
	}
}
