package unnamed;

/**
 * Which part of an image a thumbnail is made of: {@code FULL} takes the whole image.
 */
public enum RenderScope {
	/**
	 * This is the only constant, so every thumbnail takes the whole image.
	 */
	FULL
}
