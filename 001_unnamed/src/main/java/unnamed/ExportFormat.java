package unnamed;

/**
 * Formats a model is exported to.
 */
public enum ExportFormat {
	MSZ,
	MSZ2,
	VSZ,
	RVM
}
