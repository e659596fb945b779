package unnamed;

/**
 * The edit a press on a shape starts: the mode it is made in, the shape, what was selected, and the
 * state of the shape when it began (its saved values), which the drag then reads its starting values
 * from.
 */
public class PickContext {

	/**
	 * There is one shared instance. Its methods are synchronized, so no call reads a half-written
	 * begin.
	 */
	private static final PickContext INSTANCE = new PickContext();

	private Handle mode;
	private Object target;
	private AbstractShape shape;
	private Object selection;
	private PropertyMap values = new PropertyMap();

	public static PickContext instance() {
		return INSTANCE;
	}

	/** Starts the edit of the shape in the mode (on the target, with the selection): its state is taken now. */
	public synchronized void begin(Handle mode, Object target, AbstractShape shape, Object selection) {
		this.mode = mode;
		this.target = target;
		this.shape = shape;
		this.selection = selection;
		// The values are taken at begin so that the drag reads the starting state, not the shape
		// as it moves. No shape gives an empty map.
		this.values = shape != null ? shape.getGeometryInfo() : new PropertyMap();
	}

	/** The values the edit began with, as the drag reads them (in the shape's document). */
	public synchronized ReadContext readContext() {
		// The document is null when the edit was begun without a shape.
		return new ReadContext(values, shape != null ? shape.getDocument() : null);
	}

	/** The values the edit began with. */
	public synchronized PropertyMap properties() {
		return values;
	}
}
