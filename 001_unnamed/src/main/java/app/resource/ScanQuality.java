package app.resource;

/**
 * The sizes a panorama image of a scan is rendered at (2:1 equirectangular images).
 */
public enum ScanQuality
{
	/**
	 * For both sizes the width is twice the height.
	 */
	_2K(2048, 1024, "2K"),
	_8K(8192, 4096, "8K");

	/** The size used where none is given. */
	public static final ScanQuality defaultDim = _2K;

	private final int width;
	private final int height;
	private final String label;

	ScanQuality(int width, int height, String label)
	{
		this.width = width;
		this.height = height;
		this.label = label;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	/** The labels of all sizes, in the order of {@link #values()}. */
	public static String[] labels()
	{
		// values() returns a new array in declaration order, so labels()[i] is the label of
		// values()[i].
		ScanQuality[] all = values();
		String[] labels = new String[all.length];
		for (int i = 0; i < all.length; i++)
		{
			labels[i] = all[i].label;
		}
		return labels;
	}

	/** The size's label (2K, 8K). */
	public String getLabel()
	{
		return label;
	}
}
