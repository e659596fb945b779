package unnamed;

import java.util.Collections;
import java.util.Map;

/**
 * The store of a panel's settings shown by a table editor: one row a setting, its name and its
 * value, in the order the settings were first written.
 */
public class TableSettings extends ColumnFactory {

	/** The settings held, by name, in the order first written. */
	public Map<String, Object> getRows() {
		// This is a read-only view: changes must go through set so the observers hear of them.
		return Collections.unmodifiableMap(values);
	}

	/** Stores the value of the setting of that name (a row edited) and tells the observers its name. */
	public void set(String name, Object value) {
		values.put(name, value);
		// The store is marked changed before notifying, as Observable requires. The observers
		// receive the setting's name.
		setChanged();
		notifyObservers(name);
	}
}
