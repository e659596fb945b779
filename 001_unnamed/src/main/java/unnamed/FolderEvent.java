package unnamed;

/**
 * Tells the listeners of a folder what happened to which item.
 */
public class FolderEvent {
	private final FolderEventKind kind;
	private final TransformableItem target;

	public FolderEvent(FolderEventKind kind, TransformableItem target) {
		this.kind = kind;
		this.target = target;
	}

	public FolderEventKind getKind() {
		return kind;
	}

	/**
	 * Returns the same kind as getKind.
	 */
	public FolderEventKind getType() {
		return kind;
	}

	/** The item the event is about; may be {@code null}. */
	public TransformableItem getTarget() {
		return target;
	}
}
