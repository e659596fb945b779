package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The folders a view takes its files in from by itself: the view's own folder. The entry
 * table marks the files found there as autoload files.
 */
public class Autoload {
	private final Camera view;

	public Autoload(Camera view) {
		this.view = view;
	}

	/** The folders: the view's folder, none while it has none. */
	public List<Path> getDirectories() {
		// A new list per call, empty rather than null when the view has no folder.
		List<Path> directories = new ArrayList<>();
		Path directory = view.getDirectory();
		if (directory != null) {
			directories.add(directory);
		}
		return directories;
	}
}
