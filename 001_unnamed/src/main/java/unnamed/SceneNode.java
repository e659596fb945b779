package unnamed;

/** A stop of a route in the scene: its place in the route, its name and how long it lasts. */
public class SceneNode {
	private int index;
	private String name;
	/**
	 * Stays 0 unless it is set.
	 */
	private long duration;

	public void setIndex(int index) {
		this.index = index;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** How long the stop lasts, in seconds. */
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	// A stop as the editor adds it and lists it.
	private geometry.Vector32 position = new geometry.Vector32();
	private float rotation;
	private String axis;
	private String label;

	/** A stop at {@code index} of its route, moved by {@code position}, turned by {@code rotation} (radians) about {@code axis}. */
	SceneNode(int index, geometry.Vector32 position, float rotation, String axis, long duration, String label) {
		this.index = index;
		this.position = new geometry.Vector32(position);
		this.rotation = rotation;
		this.axis = axis;
		this.duration = duration;
		// Axis and label are stored as given, null included.
		this.label = label;
	}

	/** Its place in the route. */
	public int a() {
		return index;
	}

	/** Where it stands (the move from the stop before). */
	public geometry.Vector32 q() {
		// The stored vector itself is returned, so a caller that changes it moves the stop.
		return position;
	}

	/** How far it turns, in radians. */
	public float e() {
		return rotation;
	}

	/** The axis it turns about. */
	public String d() {
		return axis;
	}

	/** The label shown beside it. */
	public String o() {
		return label;
	}
}
