package unnamed;

/**
 * A file of the session was opened, closed or added: the event carries what it is about as named
 * values (an opened file: the solver to load).
 */
public class FileEvent {

	private final PropertyMap data;

	public FileEvent(PropertyMap data) {
		// A null map becomes an empty one, so getData never returns null.
		this.data = data != null ? data : new PropertyMap();
	}

	/** The named values of the event. */
	public PropertyMap getData() {
		return data;
	}
}
