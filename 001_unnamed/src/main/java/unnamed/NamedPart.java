package unnamed;

/** A named part of a scene (an object or a group) that the editors list by name. */
public class NamedPart extends Animation {
	/**
	 * Static, so one mode and one state are shared by every part.
	 */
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
		// Bitwise OR: mode 1 and state 4 give 5. Bits set in both cannot be told apart afterwards.
		return mode | state;
	}

	// A part that is a route holds its stops and, row for row,
	// the prisms placed at them.

	/** The stops of the route, in route order. */
	public final java.util.List<SceneNode> nodes = new java.util.ArrayList<>();

	/** The prism of each stop (the one at the same position as its node). */
	public final java.util.List<ScenePrism> prisms = new java.util.ArrayList<>();

	/** Takes a stop out of the route, together with its prism. */
	public void removeNode(SceneNode node) {
		// Only the first equal stop is removed; a stop that is not in the route changes nothing.
		int index = nodes.indexOf(node);
		if (index < 0) {
			return;
		}
		nodes.remove(index);
		// The prism list may be shorter than the stop list; then only the stop is removed.
		if (index < prisms.size()) {
			prisms.remove(index);
		}
	}

	/** The stops in route order. */
	public java.util.List<SceneNode> getOrderedNodes() {
		// A copy: changing it does not change the route.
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
		// A given origin is used whether or not the part is a sub-assembly; the folder is used
		// only when the origin is null.
		writeData(out, namePrefix, subassembly, origin != null ? origin : folder);
	}

	// The editor renames the part and adds its stops.

	/** Renames the part (the editor's name field). */
	public void a(String name) {
		this.name = name;
	}

	/**
	 * Adds a stop at {@code index} of the route: moved by {@code offset} from the stop before, turned by
	 * {@code angle} (radians) about {@code axis}, lasting {@code duration} seconds, shown with
	 * {@code label}; its prism is placed likewise, so the two lists stay row for row.
	 */
	public SceneNode a(int index, geometry.Vector32 offset, float angle, String axis, long duration, String label) {
		SceneNode node = new SceneNode(index, offset, angle, axis, duration, label);
		ScenePrism prism = new ScenePrism();
		prism.getPosition().set(offset.x, offset.y, offset.z);
		prism.setRotation(angle);
		prism.setMode(axis);
		prism.setLabel(label);
		// The index is clamped to the list: -3 becomes 0, and 7 with 3 stops becomes 3, which
		// appends the stop.
		int at = Math.max(0, Math.min(index, nodes.size()));
		nodes.add(at, node);
		// Clamped again in case the prism list is shorter, so the insert cannot throw.
		prisms.add(Math.min(at, prisms.size()), prism);
		return node;
	}

	/** Where the part stands at the end of its motion (identity for a part that does not move). */
	public geometry.Matrix4 B() {
		// A new matrix on each call, built from the final transform.
		return new geometry.Matrix4(getFinalTransform());
	}
}
