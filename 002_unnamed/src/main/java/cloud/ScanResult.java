package cloud;

import java.nio.file.Path;
import java.util.List;

/**
 * What the scan of a point-cloud load found (PointCloudLoader; 001's twin is SizeSummary): its sources,
 * the root of the disk they are read from, and the number of points their heads give. (Not the build's
 * unnamed.ScanResult.)
 */
public class ScanResult {

	public final List<Group2> groups;
	public final Path root;
	public final long count;

	public ScanResult(List<Group2> groups, Path root) {
		this.groups = groups;
		this.root = root;
		// A null group list gives a count of 0; the sum is taken once, so later changes to the
		// list do not change it.
		long points = 0;
		if (groups != null) {
			for (Group2 group : groups) {
				points += group.entry().getPointCount();
			}
		}
		this.count = points;
	}
}
