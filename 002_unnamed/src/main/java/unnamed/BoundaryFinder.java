package unnamed;

import geom.Point4;
import geom.Vector3;

import geometry.Vec3;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the directions the points about a start point run along ({@link PlacementExporter} fits the outline's
 * direction to them with {@link Hit#fit}): the 002 form of the twin's {@code Clusterer.cluster}.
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
		if (samples == null || start == null) {
			return directions;
		}
		List<Sample> seeds = new ArrayList<>(samples);
		seeds.sort(Comparator.comparingDouble(s -> distanceSq(s, start.x, start.y, start.z)));
		for (Sample seed : seeds.subList(0, Math.min(count, seeds.size()))) {
			List<Sample> near = new ArrayList<>();
			for (Sample s : samples) {
				if (distanceSq(s, seed.getX(), seed.getY(), seed.getZ()) <= radius * radius) {
					near.add(s);
				}
			}
			if (near.size() < 3) {
				continue;
			}
			near.sort(Comparator.comparingDouble(s -> distanceSq(s, seed.getX(), seed.getY(), seed.getZ())));
			List<Vec3> points = new ArrayList<>();
			for (Sample s : near.subList(0, Math.min(maxNeighbours, near.size()))) {
				points.add(new Vec3(s.getX(), s.getY(), s.getZ()));
			}
			SearchState line = Fitter.fitLine(points, null);
			if (line != null && line.hops != 0) {
				geometry.Vector3 axis = line.edges[line.hops];
				directions.add(new Vector3(axis.x, axis.y, axis.z));
			}
		}
		return directions;
	}

	private static double distanceSq(Sample s, double x, double y, double z) {
		double dx = s.getX() - x;
		double dy = s.getY() - y;
		double dz = s.getZ() - z;
		return dx * dx + dy * dy + dz * dz;
	}
}
