package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * What the model broadcaster tells its listeners about a change of the model: named values (the
 * broadcaster itself, the project, the item concerned).
 */
public class ModelEvent {

	private final Map<String, Object> values = new HashMap<>();

	public void put(String name, Object value) {
		// A second put under the same name replaces the earlier value. Null values are kept.
		values.put(name, value);
	}
}
