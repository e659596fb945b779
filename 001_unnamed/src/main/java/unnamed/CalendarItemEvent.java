/*
 * Keeps a change's named values in a map; put stores one, and get or getProperty read it back.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** A change of calendar items, carrying named properties. */
public class CalendarItemEvent {
	private final Map<String, Object> properties = new HashMap<>();

	public void put(String name, Object value) {
		// Putting a name again replaces its earlier value.
		properties.put(name, value);
	}

	public Object get(String name) {
		// Gives null both for an unknown name and for a name stored with null.
		return properties.get(name);
	}

	public Object getProperty(String name) {
		return get(name);
	}
}
