package unnamed;

/**
 * Size an image is stored in: the original size, or a fixed smaller size.
 */
public enum ImageSize {
	ORIG(0, 0),
	THUMBNAIL(256, 128),
	/** The depth (Z) layer of an image: stored at the image's own size. */
	Z(0, 0);

	/** The size used when none is given. */
	public static final ImageSize defaultDim = ORIG;

	private final int width;
	private final int height;

	ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** The width an image is scaled to for this size. */
	public int getTargetWidth() {
		return width;
	}

	/** The size of the height; the original size for any other height. */
	public static ImageSize forHeight(int height) {
		for (ImageSize size : values()) {
			// Sizes of height 0 (ORIG and Z) never match, so forHeight(0) gives ORIG and
			// forHeight(128) gives THUMBNAIL.
			if (size.getHeight() != 0 && size.getHeight() == height) {
				return size;
			}
		}
		return ORIG;
	}
}
