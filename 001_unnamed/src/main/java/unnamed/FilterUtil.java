package unnamed;

import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * The groups of file types that the import dialogs filter by.
 */
public enum FilterUtil {
	/** point cloud files */
	CLOUD,
	/** the files that import as groups */
	GROUP;

	/** Adds to the filters the one that shows every file. */
	public static void appendFilters(List<ExtensionFilter> filters) {
		filters.add(new ExtensionFilter("All files", "*.*"));
	}
}
