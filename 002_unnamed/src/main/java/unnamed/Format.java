package unnamed;

/**
 * The format converted scene data is stored in, each with the name of the file it is written to:
 * the default point cloud format, and the model format of a branch that holds graphics.
 */
public enum Format {
	FORMAT_POINT_CLOUD_DEFAULT("pointcloud.dat"),
	FORMAT_MODEL("model.dat");

	private final String fileName;

	Format(String fileName) {
		this.fileName = fileName;
	}

	/** The name of the file the data is stored in. */
	public String getFileName() {
		return fileName;
	}

	/** The format a branch of a read model is stored in: a model when it holds graphics, points otherwise. */
	public static Format forBranch(BranchSource branch) {
		// A null branch, or one with no elements, falls back to the point cloud format, so null is
		// accepted.
		return branch != null && branch.elementCount() > 0 ? FORMAT_MODEL : FORMAT_POINT_CLOUD_DEFAULT;
	}
}
