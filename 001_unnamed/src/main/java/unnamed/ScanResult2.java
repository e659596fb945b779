package unnamed;

import java.io.File;

/** A file found by a {@link FileWorker}: the file and the key = value settings it holds. */
public class ScanResult2 {

	private final File file;
	/**
	 * The map is stored as passed, without a copy, so later changes to it show here.
	 */
	private final PropertyMap properties;

	public ScanResult2(File file, PropertyMap properties) {
		this.file = file;
		this.properties = properties;
	}

	public File getFile() {
		return file;
	}

	public PropertyMap getProperties() {
		return properties;
	}
}
