package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Event about an item of a model list (added, removed, selected); carries named properties.
 */
public class ItemEvent2 {
	private final Map<String, Object> properties = new HashMap<>();

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}
}
