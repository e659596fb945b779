package unnamed;

/** A named part of a scene (an object or a group) that the editors list by name. */
public class NamedPart extends Animation {
	private static int mode;
	private static int state;

	/** A part is a named motion: its id, name and keyframes (see Animation). */
	public NamedPart(int id, String name, java.util.List<Transaction> keyframes) {
		super(id, name, keyframes);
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

	/**
	 * Writes the part to a file: the {@code header} line, then the motion (see Animation.writeData),
	 * its name behind {@code namePrefix}; a sub-assembly's parts are placed from {@code origin}, else
	 * from {@code folder}.
	 */
	public void write(DataWriter out, String header, String namePrefix, java.nio.file.Path folder, boolean subassembly,
			java.nio.file.Path origin) throws java.io.IOException {
		out.writeUTF(header);
		writeData(out, namePrefix, subassembly, origin != null ? origin : folder);
	}
}
