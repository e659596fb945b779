package unnamed;

/**
 * The model behind a value editor (a field or spinner with its unit): the value it edits. A
 * {@link ModelValue} reads and writes the value through it.
 */
public class ValueModel
{
	private Object value;

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object value)
	{
		this.value = value;
	}
}
