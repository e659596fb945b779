package unnamed;

import javax.swing.JDialog;

/**
 * The hours of a time: 0 to 23.
 */
class HourSpinnerModel extends CyclicSpinnerModel {

	HourSpinnerModel(JDialog dialog, int value) {
		// 23 is the largest hour the cyclic model takes.
		super(dialog, value, 23);
	}
}
