package unnamed;

/**
 * A layer of a task bar: the graphic (a place) the bar is on. Two task bars whose layers show
 * the same place share a stop of a trip.
 */
public class NodeContent {

	private final Graphic content;

	public NodeContent(Graphic content) {
		this.content = content;
	}

	/** The graphic this layer shows. */
	public Graphic getContent() {
		return content;
	}

	private final java.util.ArrayList<TaskBar> bars = new java.util.ArrayList<>();

	/**
	 * Puts a task bar on this layer (once). {@code added} tells whether the bar has just taken the
	 * layer on (the bar itself tells the program of the change).
	 */
	public void attach(TaskBar bar, boolean added) {
		// A bar already on the layer is not added again.
		if (!bars.contains(bar)) {
			bars.add(bar);
		}
	}

	/** Takes a task bar off this layer. */
	public void detach(TaskBar bar, boolean removed) {
		// Removes the bar's first match; a bar that was never attached is ignored.
		bars.remove(bar);
	}
}
