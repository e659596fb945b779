package unnamed;

/**
 * The seconds of a time: 0 to 59.
 */
class SecondSpinnerModel extends CyclicSpinnerModel {

	SecondSpinnerModel(DateTimeDialog dialog, int value) {
		super(dialog, value, 59);
	}
}
