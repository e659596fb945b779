package unnamed;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * A named preset of the mouse settings: the value of each setting it gives, as the text a
 * settings panel takes ({@link MouseSettingsPanel#setControlValue}).
 */
public class MouseMode {

	private final String name;
	/**
	 * EnumMap keeps the settings in the enum's order; putting a setting again replaces its value.
	 */
	private final Map<SettingKey2, String> values = new EnumMap<>(SettingKey2.class);

	public MouseMode(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The settings the preset gives, with their values. */
	public Map<SettingKey2, String> getValues() {
		// A read-only view: callers cannot change it, but later calls to put still show through
		// it.
		return Collections.unmodifiableMap(values);
	}

	public void put(SettingKey2 setting, String value) {
		values.put(setting, value);
	}

	@Override
	public String toString() {
		return name;
	}
}
