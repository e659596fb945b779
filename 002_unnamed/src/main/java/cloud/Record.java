package cloud;

import unnamed.BoundingBox;
import unnamed.CellKey;
import unnamed.Leaf;
import unnamed.LoadConfig;
import unnamed.PageFile;

/**
 * The page file of a point-cloud load (PointCloudLoader) or conversion (CloudProcessor): the cells of
 * the points over the load's bounds, kept in the default point-cloud file of its output folder. (Not
 * the build's unnamed.Record, a row of a record table.)
 */
public class Record extends PageFile {

	/** The page file of a load over {@code bounds}: its root cell, the root leaf of the tree, holds no points yet. */
	public Record(BoundingBox bounds, LoadConfig config) {
		// The file is named by the buffer format inside the output folder; the root leaf covers
		// the whole bounds of the load.
		super(config.outputDir.resolve(config.bufferInfo.format().getFileName()), new Leaf(bounds, 0, 0, config),
				config.scale, bounds);
	}

	/** The root cell (the root leaf of a load). */
	public CellKey root() {
		// The root is the page file's own cell key.
		return getCellKey();
	}
}
