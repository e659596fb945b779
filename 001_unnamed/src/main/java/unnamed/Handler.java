package unnamed;

/**
 * The program's handler of shape updates (the shape viewer tells it when it shows a shape again): a
 * shape that was updated may be linked to another now, so the pairs of linked shapes are made anew
 * when next asked for.
 */
public final class Handler {

	private static final Handler INSTANCE = new Handler();

	private Handler() {
	}

	public static Handler getInstance() {
		return INSTANCE;
	}

	public void shapeUpdated(AbstractShape shape) {
		// Only marks the links stale, whichever shape was updated; they are rebuilt on the next
		// request.
		Settings6.markLinksDirty();
	}
}
