package unnamed;

/**
 * The attribute a field of a point record holds, known in a layout by its id; id 0 names no
 * known attribute (a field of extra values).
 */
public enum AttributeKind2 {
	COORDS(1), COLOR_INTENSITY(2), COLOR_RGB(3), COLOR_IRGB(4), SOURCE_ID(5), QUALITY_V1(6), NORMAL(7), FLAG(8);

	private final byte id;

	AttributeKind2(int id) {
		// Each id fits a byte and is unique among the constants; no constant has id 0, so
		// of((byte) 0) gives null.
		this.id = (byte) id;
	}

	public byte getId() {
		return id;
	}

	/** The attribute of the id; null for an id no attribute has. */
	public static AttributeKind2 of(byte id) {
		for (AttributeKind2 kind : values()) {
			if (kind.id == id) {
				return kind;
			}
		}
		return null;
	}
}
