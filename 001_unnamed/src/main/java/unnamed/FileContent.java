package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The files an index is written to, each known by its number in the order it was registered.
 */
public class FileContent {
	private final List<String> files = new ArrayList<>();

	/** Registers a file name once; a name already known keeps its number. */
	public void register(String name) {
		if (!files.contains(name))
			files.add(name);
	}

	/** The number of a registered file, -1 for an unknown one. */
	public int indexOf(String name) {
		return files.indexOf(name);
	}

	public int count() {
		return files.size();
	}
}
