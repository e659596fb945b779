package unnamed;

/**
 * A change in a viewer that the holders of the viewer are told of.
 */
public class ViewEvent {

	/** What changed. */
	public enum Type {
		/** The undo or redo history changed. */
		EVT_TYPE_HISTORY_CHANGE,
		/** A run of the viewer finished. */
		EVT_TYPE_FINISHED,
		/** The image of the viewer is ready. */
		EVT_TYPE_IMAGE_OK
	}

	private final Type type;

	/**
	 * The type is fixed when the event is made and is its only content.
	 */
	public ViewEvent(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
