package unnamed;

/**
 * Stands for the object whose value a property row shows and edits: it hands the reads and
 * writes of the row on to the value it holds (none: the row shows nothing and takes nothing).
 */
public class Placeholder<T>
{
	private final ModelValue<T> value;

	public Placeholder(ModelValue<T> value)
	{
		this.value = value;
	}

	public Object getValue(EditContext context)
	{
		// With no value the row reads null.
		return value == null ? null : value.getValue();
	}

	/** Writes the value; answers whether it was taken. */
	public boolean setValue(EditContext context, Object newValue, boolean notify)
	{
		// With no value nothing is written, and false tells the caller so.
		if (value == null)
		{
			return false;
		}
		value.setValue(newValue);
		return true;
	}
}
