package unnamed;

import javax.swing.JDialog;

/**
 * The seconds of a time: 0 to 59.
 */
class SecondSpinnerModel extends CyclicSpinnerModel {

	SecondSpinnerModel(JDialog dialog, int value) {
		// 59 is the largest value a seconds field takes.
		super(dialog, value, 59);
	}
}
