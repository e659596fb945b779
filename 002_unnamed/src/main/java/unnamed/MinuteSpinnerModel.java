package unnamed;

import javax.swing.JDialog;

/**
 * The minutes of a time: 0 to 59.
 */
class MinuteSpinnerModel extends CyclicSpinnerModel {

	MinuteSpinnerModel(JDialog dialog, int value) {
		// 59 is the top of the range the cyclic model keeps the minutes in.
		super(dialog, value, 59);
	}
}
