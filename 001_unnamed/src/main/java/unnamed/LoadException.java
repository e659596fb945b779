package unnamed;

/**
 * An item a loader was asked for that it cannot load: it does not know the item, or cannot open it.
 */
public class LoadException extends Exception {
	/**
	 * The fixed version of the serialized form.
	 */
	private static final long serialVersionUID = 1L;

	public LoadException(String message) {
		super(message);
	}
}
