package unnamed;

/**
 * The binary forms of point records: the octree blocks (legacy and version 1) and plain XYZ text
 * files, the form a cloud is exported to.
 */
public enum CodecType {
	OCTREE_LEGACY(null),
	OCTREE_V1(null),
	XYZ(new FileExtension("xyz")),
	/** Text point files headed by their number of points. */
	PTS(new FileExtension("pts")),
	/** Scan archives (ASTM E57). */
	E57(new FileExtension("e57"));

	/**
	 * Null for the octree forms.
	 */
	private final FileExtension fileType;

	CodecType(FileExtension fileType) {
		this.fileType = fileType;
	}

	/** The file type of the form's own files; none for the octree blocks, which live inside a project. */
	public FileExtension getFileType() {
		return fileType;
	}

	/** The name of the file an index keeps its records of this form in. */
	public String getFileName() {
		// OCTREE_V1 gives "octree_v1.bin"; E57 gives "e57.e57".
		return name().toLowerCase() + "." + (fileType != null ? fileType.getExtension() : "bin");
	}
}
