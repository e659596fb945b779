package unnamed;

/** Where a pick (a ray or a click into the scene) hit: the point hit, if any. */
public class MapMarker implements Plugin {

	private final ExtendedPoint hit;

	public MapMarker(ExtendedPoint hit) {
		this.hit = hit;
	}

	/** A copy of another pick result. */
	public MapMarker(MapMarker other) {
		// A missing hit stays null rather than going to the ExtendedPoint constructor; data, mode
		// and attachment are not carried over.
		this(other.hit != null ? new ExtendedPoint(other.hit) : null);
	}

	public ExtendedPoint getHit() {
		return hit;
	}

	/** What the pick hit (an entry...) and how. */
	private Object data;
	private PanoramaMode mode;
	/** The point of the item's image the pick fell on, where the item has one. */
	public Object attachment;

	public void setData(Object data, PanoramaMode mode) {
		this.data = data;
		this.mode = mode;
	}

	/** The point hit. */
	public geometry.ClipPlane getPosition() {
		// A new ClipPlane on each call; null when nothing was hit.
		return hit != null ? new geometry.ClipPlane(hit.toVector3d()) : null;
	}
}
