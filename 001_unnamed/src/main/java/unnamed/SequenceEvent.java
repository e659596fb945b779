package unnamed;

import java.util.HashMap;
import java.util.Map;

/** A change of a key-frame sequence, carrying named properties. */
public class SequenceEvent {
	private final Map<String, Object> properties = new HashMap<>();

	public void put(String name, Object value) {
		properties.put(name, value);
	}

	public Object getProperty(String name) {
		// Null both for a name that was never put and for one put with null.
		return properties.get(name);
	}
}
