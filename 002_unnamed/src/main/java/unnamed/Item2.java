package unnamed;

/**
 * A resource of the model that is stored in a file.
 */
public class Item2 {
	private final String filePath;

	public Item2(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}
}
