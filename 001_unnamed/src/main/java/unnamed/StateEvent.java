package unnamed;

/** The new state of a page view, passed to its {@link PageListener}s as named properties. */
public class StateEvent {

	private final PropertyMap properties;

	public StateEvent(PropertyMap properties) {
		this.properties = properties;
	}

	public PropertyMap getProperties() {
		return properties;
	}
}
