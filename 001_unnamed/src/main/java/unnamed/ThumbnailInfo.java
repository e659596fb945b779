package unnamed;

/**
 * A thumbnail of the project: the folder it lies in (below the thumbnail root folder) and the
 * name of its picture file.
 */
public class ThumbnailInfo {
	/**
	 * Both values are kept as given; neither is checked for null or emptiness.
	 */
	private final String folder;
	private final String name;

	public ThumbnailInfo(String folder, String name) {
		this.folder = folder;
		this.name = name;
	}

	public String getFolder() {
		return folder;
	}

	public String getName() {
		return name;
	}
}
