package unnamed;

import geom.Point4;
import geom.Vector3;

import java.util.List;

/** A point a scan of a shape's picture found: where it lies, the axis it was scanned along, and how far off the frame's plane. */
public class ScanHit {

	public final Point4 point;
	public final Vector3 axis;
	public final double distance;

	public ScanHit(Point4 point, Vector3 axis, double distance) {
		this.point = point;
		this.axis = axis;
		this.distance = distance;
	}

	/**
	 * The best of the hits: the nearest to the frame's plane (with {@code nearest}; else the farthest); with
	 * {@link ScanOptions#SNAP_FLAGS} set only hits on the plane (within 1e-5) are taken when there are any.
	 * Null for no hits.
	 */
	public static ScanHit best(List<?> hits, int flags, boolean nearest) {
		ScanHit best = null;
		for (Object o : hits) {
			// Every element must be a ScanHit, anything else throws; an empty list gives null.
			ScanHit hit = (ScanHit) o;
			// Strict comparison, so on a tie the earlier hit in the list stays best.
			if (best == null || (nearest ? hit.distance < best.distance : hit.distance > best.distance)) {
				best = hit;
			}
		}
		// Searches again only when the best is off the plane; the first on-plane hit in list order
		// wins, not the nearest.
		if ((flags & ScanOptions.SNAP_FLAGS) != 0 && best != null && best.distance > 1e-5) {
			for (Object o : hits) {
				ScanHit hit = (ScanHit) o;
				if (hit.distance <= 1e-5) {
					return hit;
				}
			}
		}
		return best;
	}
}
