package unnamed;

/**
 * The value of an edited item: kept in its {@link ValueModel}, starting from the given value.
 */
public class ModelValue<T>
{
	private final ValueModel model;

	public ModelValue(ValueModel model, double initial)
	{
		this.model = model;
		// Only an empty model takes the initial value; a value already held is kept.
		if (model != null && model.getValue() == null)
		{
			// The double is stored boxed as a Double.
			model.setValue(initial);
		}
	}

	public Object getValue()
	{
		// Without a model there is no value, and setValue below does nothing.
		return model == null ? null : model.getValue();
	}

	public void setValue(Object value)
	{
		if (model != null)
		{
			model.setValue(value);
		}
	}
}
