package cloud;

import java.io.File;

import unnamed.Entry;

/**
 * A source file of a point-cloud load (PointCloudLoader): the text point file and its number in the
 * load's list of source paths, -1 when the file cannot be read. (Not the build's unnamed.Group2, a
 * group of a property menu.)
 */
public class Group2 {

	private final Entry entry;
	/**
	 * -1 when the file cannot be read. Otherwise this is its place in the load's list of source
	 * paths.
	 */
	private final int index;

	public Group2(Entry entry, int index) {
		this.entry = entry;
		this.index = index;
	}

	public int index() {
		return index;
	}

	public File file() {
		return entry.getFile();
	}

	/** The source file, whose points are read from it. */
	public Entry entry() {
		return entry;
	}
}
