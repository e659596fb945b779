package unnamed;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A spinner editing an amount in a unit: each value the user sets goes to its model as an amount of
 * that unit.
 */
public class ValueSpinner extends JSpinner
{
	private static final long serialVersionUID = 1L;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ValueSpinner(ValueModel model, Enum<?> unit, float value)
	{
		// The bounds of minus and plus Double.MAX_VALUE leave the value unlimited; each step is 1.
		super(new SpinnerNumberModel((double) value, -Double.MAX_VALUE, Double.MAX_VALUE, 1d));
		// The model holds the start value before any change event fires.
		model.setValue(new Quantity(unit, value));
		// Each change puts a new Quantity into the model; the unit stays the same.
		addChangeListener(e -> model.setValue(new Quantity(unit, ((Number) getValue()).doubleValue())));
	}
}
