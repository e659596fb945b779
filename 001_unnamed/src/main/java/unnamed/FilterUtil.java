package unnamed;

/**
 * The groups of file types that the import dialogs filter by.
 */
public enum FilterUtil {
	/** point cloud files */
	CLOUD,
	/** the files that import as groups */
	GROUP
}
