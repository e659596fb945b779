package fitting;

import geom.Point2;
import geom.Tuple2;
import geom.Vector2;

import java.util.List;

/**
 * A segment fitted to the points of a traced contour (PlacementExporter's outline fit; not the build's
 * {@code unnamed.Segment}, the two ends of a polyline): its direction is the points' principal axis, its start
 * and end the points farthest back and farthest on along it, its clipped start and end the points farthest to
 * either side across it.
 */
public class Segment {

	private final Vector2 direction;
	private final Point2 start;
	private final Point2 end;
	private final Point2 clippedStart;
	private final Point2 clippedEnd;

	public Segment(List<? extends Tuple2> points) {
		// fitAxis fills this array; only entries 2 and 3, the direction, are read here.
		double[] axis = new double[4];
		List<? extends Tuple2> extremes = unnamed.Profile.fitAxis(points, Tuple2::getX, Tuple2::getY, axis);
		this.direction = new Vector2(axis[2], axis[3]);
		// The extremes come in a fixed order: start, end, clipped start, clipped end. Each is
		// copied into a new point, so the segment keeps none of the caller's tuples.
		this.start = new Point2(extremes.get(0).getX(), extremes.get(0).getY());
		this.end = new Point2(extremes.get(1).getX(), extremes.get(1).getY());
		this.clippedStart = new Point2(extremes.get(2).getX(), extremes.get(2).getY());
		this.clippedEnd = new Point2(extremes.get(3).getX(), extremes.get(3).getY());
	}

	/** The unit direction of the segment: the points' principal axis. */
	public Vector2 getDirection() {
		return direction;
	}

	/** The point farthest back along the direction. */
	public Point2 getStart() {
		return start;
	}

	/** The point farthest on along the direction. */
	public Point2 getEnd() {
		return end;
	}

	/** The point farthest to one side across the direction. */
	public Point2 getClippedStart() {
		return clippedStart;
	}

	/** The point farthest to the other side across the direction. */
	public Point2 getClippedEnd() {
		return clippedEnd;
	}
}
