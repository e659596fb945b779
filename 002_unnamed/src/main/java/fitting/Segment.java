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
		double sx = 0.0;
		double sy = 0.0;
		for (Tuple2 p : points) {
			sx += p.getX();
			sy += p.getY();
		}
		int n = points.size();
		double cx = sx / n;
		double cy = sy / n;
		double sxx = 0.0;
		double syy = 0.0;
		double sxy = 0.0;
		for (Tuple2 p : points) {
			sxx += (p.getX() - cx) * (p.getX() - cx);
			syy += (p.getY() - cy) * (p.getY() - cy);
			sxy += (p.getX() - cx) * (p.getY() - cy);
		}
		double angle = 0.5 * Math.atan2(2.0 * sxy, sxx - syy);
		double ux = Math.cos(angle);
		double uy = Math.sin(angle);
		Tuple2 minU = null;
		Tuple2 maxU = null;
		Tuple2 minV = null;
		Tuple2 maxV = null;
		double lowU = Double.MAX_VALUE;
		double highU = -Double.MAX_VALUE;
		double lowV = Double.MAX_VALUE;
		double highV = -Double.MAX_VALUE;
		for (Tuple2 p : points) {
			double u = (p.getX() - cx) * ux + (p.getY() - cy) * uy;
			double v = -(p.getX() - cx) * uy + (p.getY() - cy) * ux;
			if (u < lowU) {
				lowU = u;
				minU = p;
			}
			if (u > highU) {
				highU = u;
				maxU = p;
			}
			if (v < lowV) {
				lowV = v;
				minV = p;
			}
			if (v > highV) {
				highV = v;
				maxV = p;
			}
		}
		this.direction = new Vector2(ux, uy);
		this.start = new Point2(minU.getX(), minU.getY());
		this.end = new Point2(maxU.getX(), maxU.getY());
		this.clippedStart = new Point2(minV.getX(), minV.getY());
		this.clippedEnd = new Point2(maxV.getX(), maxV.getY());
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
