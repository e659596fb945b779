package unnamed;

/** A named part of a scene (an object or a group) that the editors list by name. */
public class NamedPart {
	private static int mode;
	private static int state;

	private String name;

	public String getName() {
		return name;
	}

	/** The display mode shared by the part lists. */
	public static int modeFlag() {
		return mode;
	}

	/** The state shared by the part lists. */
	public static int stateFlag() {
		return state;
	}

	/** The mode and state of the part lists together. */
	public static int currentFlags() {
		return mode | state;
	}

	// Added by part 15 (the route editor): a part that is a route holds its stops and, row for row,
	// the prisms placed at them.

	/** The stops of the route, in route order. */
	public final java.util.List<SceneNode> nodes = new java.util.ArrayList<>();

	/** The prism of each stop (the one at the same position as its node). */
	public final java.util.List<ScenePrism> prisms = new java.util.ArrayList<>();

	/** Takes a stop out of the route, together with its prism. */
	public void removeNode(SceneNode node) {
		int index = nodes.indexOf(node);
		if (index < 0) {
			return;
		}
		nodes.remove(index);
		if (index < prisms.size()) {
			prisms.remove(index);
		}
	}

	/** The stops in route order. */
	public java.util.List<SceneNode> getOrderedNodes() {
		return new java.util.ArrayList<>(nodes);
	}
}
