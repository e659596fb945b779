package unnamed;

/**
 * Where the picture of an item lies: a folder below the application's root folder and a file name.
 */
public class ItemSource2 {
	private final String folder;
	private final String fileName;

	/**
	 * Both are kept as given; nothing is checked or joined here.
	 */
	public ItemSource2(String folder, String fileName) {
		this.folder = folder;
		this.fileName = fileName;
	}

	public String getFolder() {
		return folder;
	}

	public String getFileName() {
		return fileName;
	}
}
