package unnamed;

/**
 * The frame an event of the scene happened in: the item (a chain target) it moved or removed.
 */
public class Frame3 {

	private final ChainTarget target;

	/**
	 * The target is stored as given and may be null.
	 */
	public Frame3(ChainTarget target) {
		this.target = target;
	}

	/** The item the event concerns; may be {@code null}. */
	public ChainTarget getTarget() {
		return target;
	}
}
