package unnamed;

/** A marker on the time line; it points at the item it was set for (null when none). */
public class Marker implements Keyframe2 {
	private final Object source;

	public Marker(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
