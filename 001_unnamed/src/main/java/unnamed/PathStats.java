/*
 * Holds one path with the two summary statistics that PathStatsMain computes for it.
 */
package unnamed;

import java.nio.file.Path;
import java.util.IntSummaryStatistics;

class PathStats {

	public PathStats(Path path, IntSummaryStatistics first, IntSummaryStatistics second) {
		this.path = path;
		this.firstStats = first;
		this.secondStats = second;
	}
	final Path path;
	final IntSummaryStatistics firstStats;
	final IntSummaryStatistics secondStats;
}
