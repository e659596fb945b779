package unnamed;

public class ValueHolder
{
	private PropertyMap value = null;

	public ValueHolder(PropertyMap value)
	{
		this.value = value;
	}

	public PropertyMap getValue()
	{
		return this.value;
	}
}
