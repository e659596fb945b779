package unnamed;

import geom.Point4;
import geom.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the directions the points about a start point run along ({@link PlacementExporter} fits the outline's
 * direction to them with {@link Hit#fit}): the 002 form of the twin's {@code Clusterer.cluster}, which it calls.
 */
public class BoundaryFinder {

	private BoundaryFinder() {
	}

	/**
	 * The run directions about the start: for each of the {@code count} samples nearest the start, nearest first,
	 * the line its neighbourhood (the samples within {@code radius} of it, at most {@code maxNeighbours} of the
	 * nearest) spreads along ({@link Fitter#fitLine}); a neighbourhood of fewer than three samples, or one that
	 * does not spread, gives none. {@code document} is not read by this form.
	 *
	 * @return the directions (unit vectors), empty when there are no samples
	 */
	public static List<Vector3> find(Point4 start, Document2 document, int maxNeighbours, double radius,
			List<Sample> samples, int count) {
		List<Vector3> directions = new ArrayList<>();
		// No samples or no start gives an empty list, not an exception.
		if (samples == null || start == null) {
			return directions;
		}
		List<Candidate> points = new ArrayList<>();
		for (Sample s : samples) {
			// Only the sample's coordinates go into the candidate points that Clusterer.cluster
			// takes.
			points.add(new Point3D(s.getX(), s.getY(), s.getZ()));
		}
		for (geometry.Vector3 axis : Clusterer.cluster(new geometry.Vector34(start.x, start.y, start.z), document,
				maxNeighbours, radius, points, count)) {
			// Each axis becomes a geom.Vector3, the type callers use, in the order the clusterer
			// gave.
			directions.add(new Vector3(axis.x, axis.y, axis.z));
		}
		return directions;
	}
}
