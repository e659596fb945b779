package unnamed;

/** The layout of a point record in the point loader's buffers: the bytes a point takes. */
public class BufferInfo {

	/** Three float coordinates, an RGB colour and an intensity byte. */
	static final int DEFAULT_POINT_SIZE = 3 * 4 + 3 + 1;

	private final int pointSize;

	public BufferInfo(int pointSize) {
		this.pointSize = pointSize;
	}

	public int pointSize() {
		return pointSize;
	}
}
