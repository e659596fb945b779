package unnamed;

/** How a texture layer that is missing is drawn: {@link #TRANSP} draws nothing (the empty texture). */
public enum TransparencyMode {
	/**
	 * A missing layer takes TextureCache.EMPTY, so nothing shows in its place.
	 */
	TRANSP(TextureCache.EMPTY);

	/** The texture drawn in place of a missing one. */
	public final TextureCache texture;

	TransparencyMode(TextureCache texture) {
		this.texture = texture;
	}
}
