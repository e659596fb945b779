package unnamed;

/**
 * The minutes of a time: 0 to 59.
 */
class MinuteSpinnerModel extends CyclicSpinnerModel {

	MinuteSpinnerModel(DateTimeDialog dialog, int value) {
		super(dialog, value, 59);
	}
}
