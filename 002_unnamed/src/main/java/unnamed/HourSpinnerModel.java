package unnamed;

/**
 * The hours of a time: 0 to 23.
 */
class HourSpinnerModel extends CyclicSpinnerModel {

	HourSpinnerModel(DateTimeDialog dialog, int value) {
		super(dialog, value, 23);
	}
}
