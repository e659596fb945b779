package unnamed;

/** Where a pick (a ray or a click into the scene) hit: the point hit, if any. */
public class MapMarker implements Plugin {

	private final ExtendedPoint hit;

	public MapMarker(ExtendedPoint hit) {
		this.hit = hit;
	}

	/** A copy of another pick result. */
	public MapMarker(MapMarker other) {
		this(other.hit != null ? new ExtendedPoint(other.hit) : null);
	}

	public ExtendedPoint getHit() {
		return hit;
	}
}
