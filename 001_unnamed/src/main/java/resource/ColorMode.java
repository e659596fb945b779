package resource;

/**
 * What the values of an image layer are: colours, grey levels or depths; {@code UNDEFINED}
 * where the settings of an entry name none.
 */
public enum ColorMode {
	/**
	 * Not a kind of layer: it marks settings that name none.
	 */
	UNDEFINED,
	COLOR,
	GRAY,
	DEPTH
}
