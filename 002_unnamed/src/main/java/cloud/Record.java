package cloud;

import unnamed.BoundingBox;
import unnamed.CellKey;
import unnamed.Format;
import unnamed.LoadConfig;
import unnamed.PageFile;

/**
 * The page file of a point-cloud load (PointCloudLoader) or conversion (CloudProcessor): the cells of
 * the points over the load's bounds, kept in the default point-cloud file of its output folder. (Not
 * the build's unnamed.Record, a row of a record table.)
 */
public class Record extends PageFile {

	/** The page file of a load over {@code bounds}: its root cell holds no points yet. */
	public Record(BoundingBox bounds, LoadConfig config) {
		super(config.outputDir.resolve(Format.FORMAT_POINT_CLOUD_DEFAULT.getFileName()),
				new CellKey(0, 0, config.bufferInfo.pointSize()), config.scale, bounds);
	}

	/** The root cell. */
	public CellKey root() {
		return getCellKey();
	}
}
