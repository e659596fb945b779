package unnamed;

/**
 * A change in the dock (an item added, moved, focused, selected, closed...), about one item.
 */
public class DockEvent {

	/**
	 * Typed Object, so a listener casts it to the kind of item it expects.
	 */
	private final Object item;

	public DockEvent(Object item) {
		this.item = item;
	}

	/** The item the change is about. */
	public Object getItem() {
		return item;
	}
}
