package page;

/**
 * The image attached to a scan (its file, named within the scan's folder). Not the build's
 * {@code unnamed.ImageInfo} (the picture of a shape and the width it shows).
 */
public class ImageInfo {

	/**
	 * Only the name is held, not a path; it is meant within the scan's folder.
	 */
	private final String fileName;

	public ImageInfo(String fileName) {
		this.fileName = fileName;
	}

	/** The image's file name, within the scan's folder. */
	public String getFileName() {
		return fileName;
	}
}
