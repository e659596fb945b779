package unnamed;

/**
 * Processing state of a scan image: not yet converted, a patch, raw at its location,
 * a derived export, or published.
 */
public enum ImageState {
	UNCONVERTED,
	PATCH,
	LOC_RAW,
	DE,
	PUBLISHED
}
