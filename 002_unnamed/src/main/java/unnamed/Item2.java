package unnamed;

import java.util.ArrayList;
import java.util.List;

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

	private final List<Account> items = new ArrayList<>();

	/** The accounts of this resource; the list is the resource's own. */
	public List<Account> getItems() {
		return items;
	}
}
