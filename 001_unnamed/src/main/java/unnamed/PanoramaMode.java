package unnamed;

/** How a pick hit an entry: in its panorama image. */
public enum PanoramaMode {
	/**
	 * The only constant, so every pick of this type is a panorama hit.
	 */
	PANORAMIC
}
