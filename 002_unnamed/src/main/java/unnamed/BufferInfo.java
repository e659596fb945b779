package unnamed;

/**
 * The layout of a point record in the point loader's buffers: the bytes a point takes (three float
 * coordinates, x, y, z, as the text point files give them), and the format of the file the points
 * are written to.
 */
public class BufferInfo {

	/** Three float coordinates. */
	static final int DEFAULT_POINT_SIZE = 3 * 4;

	/**
	 * Bytes per point, e.g. DEFAULT_POINT_SIZE: 12 for three 4-byte floats.
	 */
	private final int pointSize;
	private final Format format;

	public BufferInfo(int pointSize, Format format) {
		this.pointSize = pointSize;
		this.format = format;
	}

	public int pointSize() {
		return pointSize;
	}

	/** The format of the file the points are written to. */
	public Format format() {
		return format;
	}
}
