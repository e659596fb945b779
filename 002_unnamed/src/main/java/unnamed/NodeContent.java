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
}
