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

	/** The values as text: each "key=value", separated by commas; empty when none. */
	public String asText()
	{
		StringBuilder text = new StringBuilder();
		if (this.value != null)
		{
			for (Object key : this.value.keys())
			{
				if (text.length() > 0)
				{
					text.append(", ");
				}
				text.append(key).append('=').append(this.value.get(key));
			}
		}
		return text.toString();
	}
}
