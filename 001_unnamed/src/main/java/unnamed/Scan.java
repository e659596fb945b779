package unnamed;

/**
 * A scan of the project: the point cloud taken at one station, once it is loaded (none before).
 */
public class Scan {

	/**
	 * This is fixed at construction, so a Scan exists only once its cloud is given.
	 */
	private final PointCloud pointCloud;

	public Scan(PointCloud pointCloud) {
		this.pointCloud = pointCloud;
	}

	public PointCloud getPointCloud() {
		return pointCloud;
	}
}
