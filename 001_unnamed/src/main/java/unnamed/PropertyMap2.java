package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named text properties (of an element, of the rule parser's string pool), kept in the order
 * they were first set.
 */
public class PropertyMap2
{
	/**
	 * A LinkedHashMap keeps the order in which properties were first set, and putting an existing
	 * name again keeps its place.
	 */
	private final Map<String, String> values = new LinkedHashMap<>();

	/** Sets the property; answers the value it had, null when it had none. */
	public String put(String key, String value)
	{
		return values.put(key, value);
	}

	/** The value of the property, null when it is not set. */
	public String get(String key)
	{
		return values.get(key);
	}

	/** Sets all the properties of the other map (replacing the values of the same names). */
	public void putAll(PropertyMap2 other)
	{
		values.putAll(other.values);
	}

	public Set<String> keys()
	{
		// This is a live view of the map: removing a name from it removes that property.
		return values.keySet();
	}

	public Set<Map.Entry<String, String>> entrySet()
	{
		return values.entrySet();
	}

	public boolean isEmpty()
	{
		return values.isEmpty();
	}

	public void clear()
	{
		values.clear();
	}
}
