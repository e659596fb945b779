package unnamed;

/** A stop of a route in the scene: its place in the route, its name and how long it lasts. */
public class SceneNode {
	private int index;
	private String name;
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
}
