package unnamed;

/**
 * The kind of an image set's images: plain images, or depth images (whose pixels hold depths).
 */
public enum ImageType {
	IMAGE,
	DEPTH
}
