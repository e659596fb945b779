package scene;

import geom.Point4;
import unnamed.PointSample;
import unnamed.Sample;
import unnamed.EventType;
import unnamed.ToolEvent;

/**
 * A feature picked in the scene that a tool collects: a point of the scene, with the marker that shows it in
 * the view. (The build's {@code unnamed.Feature} is the licence feature enum: another thing.)
 */
public class Feature implements Node3, ToolEvent {

	/** What shows the feature in the view; taken away when the feature is used up. */
	public interface Marker {
		void dispose();
	}

	private final Point4 position;
	/** The marker of the feature in the view; null when none is shown. */
	public Marker graphic;

	public Feature(Point4 position, Marker graphic) {
		// A copy, so later changes to the caller's point do not move the feature.
		this.position = new Point4(position.x, position.y, position.z);
		this.graphic = graphic;
	}

	/** Where the feature lies. */
	public Point4 getPosition() {
		// A copy each time, so callers cannot move the feature through it.
		return new Point4(position.x, position.y, position.z);
	}

	/** The feature as a sample of a fit: its point. */
	public Sample toSample() {
		return new PointSample(position);
	}

	// (002 ToolPanel) a feature picked by a pointer event, shown by no marker

	/** The pointer event the feature was picked by; null for a feature not picked by the pointer. */
	private EventType event;

	public Feature(Point4 position, EventType event) {
		// The cast picks the Marker constructor. A bare null would match both constructors and not
		// compile.
		this(position, (Marker) null);
		this.event = event;
	}

	// The picked point in the 002 menus' point type

	/** Where the feature lies, as a single-precision point. */
	public geom.Point3 getPoint() {
		// The narrowing to float loses precision on large coordinates.
		return new geom.Point3((float) position.x, (float) position.y, (float) position.z);
	}
}
