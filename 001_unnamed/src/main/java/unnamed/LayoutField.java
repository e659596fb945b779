package unnamed;

import java.nio.ByteBuffer;

/**
 * One field of a point record: the attribute it holds (by id), its size in bytes, how its bytes
 * hold the value, its ordering and its name. It makes the reader that decodes it into a point.
 */
public class LayoutField {
	private final byte id;
	private final int size;
	private final ValueType2 type;
	private final Ordering ordering;
	private final String name;
	private final String description;

	public LayoutField(AttributeKind2 kind, int size, ValueType2 type, Ordering ordering, String name) {
		this(kind.getId(), size, type, ordering, name, null);
	}

	public LayoutField(byte id, int size, ValueType2 type, Ordering ordering, String name, String description) {
		this.id = id;
		this.size = size;
		this.type = type;
		this.ordering = ordering;
		this.name = name;
		this.description = description;
	}

	/** The attribute the field holds; null for a field of extra values. */
	public AttributeKind2 getKind() {
		return AttributeKind2.of(id);
	}

	public int getSize() {
		return size;
	}

	/**
	 * The reader of the field: it takes the field's bytes from the buffer into the point and
	 * answers false when the buffer no longer holds them. Bytes of an attribute a point has no
	 * place for (quality, normal, extra values) are passed over.
	 */
	public PointReader createReader(FileNode filter) {
		AttributeKind2 kind = getKind();
		return (buffer, point) -> {
			// The whole field size is checked before anything is read, so a short buffer keeps its
			// position and the reader answers false.
			if (buffer.remaining() < size) {
				return false;
			}
			if (kind == AttributeKind2.COORDS) {
				if (type == ValueType2.XYZ_MM_SIGNED) {
					// Signed millimetre integers are scaled by 0.001, so 1500 becomes 1.5.
					point.setPosition(buffer.getInt() * 0.001f, buffer.getInt() * 0.001f, buffer.getInt() * 0.001f);
				} else {
					point.setPosition(buffer.getFloat(), buffer.getFloat(), buffer.getFloat());
				}
			} else if (kind == AttributeKind2.COLOR_INTENSITY) {
				// Masking makes the intensity 0 to 255, so byte -1 reads as 255.
				point.setIntensity(buffer.get() & 0xff);
			} else if (kind == AttributeKind2.COLOR_IRGB) {
				point.setIntensity(buffer.get() & 0xff);
				// The fourth colour byte is always set to 0xff.
				point.setColorBytes(buffer.get(), buffer.get(), buffer.get(), (byte) -1);
			} else if (kind == AttributeKind2.COLOR_RGB) {
				point.setColorBytes(buffer.get(), buffer.get(), buffer.get(), (byte) -1);
			} else if (kind == AttributeKind2.SOURCE_ID) {
				point.setAttribute((int) readUnsigned(buffer));
			} else if (kind == AttributeKind2.FLAG) {
				point.setFlags((int) readUnsigned(buffer));
			} else {
				// The reader moves over exactly the field's size, so the next field starts at its
				// own first byte.
				buffer.position(buffer.position() + size);
			}
			return true;
		};
	}

	/** The unsigned integer of the field's bytes, in the buffer's byte order. */
	private long readUnsigned(ByteBuffer buffer) {
		// The masks keep sizes 1, 2 and 4 unsigned, so a short of -1 reads as 65535. The int casts
		// at the callers wrap values above Integer.MAX_VALUE to negative ones.
		switch (size) {
		case 1:
			return buffer.get() & 0xffL;
		case 2:
			return buffer.getShort() & 0xffffL;
		case 4:
			return buffer.getInt() & 0xffffffffL;
		default:
			return buffer.getLong();
		}
	}
}
