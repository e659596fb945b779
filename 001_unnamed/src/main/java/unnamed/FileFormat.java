package unnamed;

/**
 * The files that belong to one document: the image, and the files kept beside it.
 */
public enum FileFormat {
	IMAGE,
	SIDECAR,
	COMPANION,
	ATTACHMENT,
	SUPPLEMENT,
	ALPHA,
	BETA,
	GAMMA,
	DELTA,
	EPSILON,
	ZETA;

	/** The main file of a document. */
	public static FileFormat primary() {
		// IMAGE is the main file; every other constant is a file kept beside it.
		return IMAGE;
	}
}
