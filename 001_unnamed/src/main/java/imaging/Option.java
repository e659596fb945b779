package imaging;

/**
 * How an image is taken into an image source; {@code DEFAULT} takes it as it is.
 */
public enum Option {
	/**
	 * The sole constant, so a switch over Option has one case.
	 */
	DEFAULT
}
