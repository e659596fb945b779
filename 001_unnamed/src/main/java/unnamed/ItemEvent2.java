package unnamed;

/**
 * Event about an item of a model list (added, removed, selected); carries named properties.
 */
public class ItemEvent2 extends ModelChangeEvent {
	/**
	 * One map per event, made with it, so properties never carry over between events.
	 */
	private final PropertyMap properties = new PropertyMap();

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void setProperty(String key, Object value) {
		properties.put(key, value);
	}

	/**
	 * get and put are other names for getProperty and setProperty; both pairs work on the same
	 * map.
	 */
	public Object get(String key) {
		return getProperty(key);
	}

	public void put(String key, Object value) {
		setProperty(key, value);
	}

	public PropertyMap getProperties() {
		return properties;
	}
}
