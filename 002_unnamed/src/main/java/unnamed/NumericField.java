/*
 * Describes one numeric field parsed from an XML element and turns raw bytes into decoded numbers
 * for it. The constructor reads the element's type attribute and picks one of three branches,
 * filling in the value range, scale, offset, bit width and the `extraBit` flag. `createReader`
 * later uses that state to wrap a `ByteBuffer` in a `ValueReader`. Each number the reader returns
 * is shifted by `low`, multiplied by `scale` and, for one type, offset. Widths that are not 8, 16,
 * 32 or 64 get a `BitPackedReader`, which can continue from the previous field's reader.
 */
package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;
import java.util.function.Supplier;

import org.w3c.dom.Element;

class NumericField {
	private String type;
	String tag;
	/**
	 * Stays 0 until a branch sets it; `createReader` switches on this value to choose the word
	 * size.
	 */
	private int bitWidth = 0;
	double scale = 1.0d;
	private double offset;
	/**
	 * Added to each raw value in `applyScale` before scaling, so raw 0 decodes to `low * scale`.
	 */
	long low = 0;
	long high = 0;
	/**
	 * Set when `low` is negative, and always in the third branch; it adds one to the packed value
	 * count.
	 */
	private boolean extraBit = false;
	private Number value;
	static final boolean assertionsDisabled;

	/**
	 * Reads the element's node name as the tag and sets the value to 0 before checking any
	 * attributes.
	 */
	public NumericField(Element fieldNode) {
		this.tag = fieldNode.getNodeName();
		this.value = 0;
		// Without this attribute, only `tag` and `value` are set, and every other field keeps its
		// default.
		if (!fieldNode.hasAttribute(strings[13])) {
			return;
		}

		this.type = fieldNode.getAttribute(strings[7]);
		String text = fieldNode.getTextContent();
		if (fieldNode.hasAttribute(strings[9])) {
			this.offset = Double.valueOf(fieldNode.getAttribute(strings[2]));
		}

		if (this.type.equals(strings[3])) {
			if (fieldNode.hasAttribute(strings[18]) && fieldNode.hasAttribute(strings[20])
					&& fieldNode.hasAttribute(strings[24])) {
				this.low = Long.parseLong(fieldNode.getAttribute(strings[18]));
				this.high = Long.parseLong(fieldNode.getAttribute(strings[20]));
				// A negative lower bound flags the field for the extra packed slot.
				if (this.low < 0L) {
					this.extraBit = true;
				}
				this.scale = Double.parseDouble(fieldNode.getAttribute(strings[19]));
				// The bit width comes from the `low`..`high` range rather than from an explicit
				// attribute.
				this.bitWidth = ParseFlags.bitsForRange(this.low, this.high);
				if (text != null && text.length() > 0) {
					// This is a product, not a sum: offset 2, text "3" and scale 0.5 give 3.0.
					this.value = this.offset * Long.parseLong(text) * this.scale;
				}
				return;
			}
			// Reached only when one of the three required attributes is missing; the field keeps
			// its defaults apart from `type` and `offset`.
			Log2.LOGGER.warn(strings[14] + fieldNode.toString());
		} else if (this.type.equals(strings[8])) {
			if (fieldNode.hasAttribute(strings[17]) && fieldNode.hasAttribute(strings[16])) {
				this.low = Long.parseLong(fieldNode.getAttribute(strings[18]));
				this.high = Long.parseLong(fieldNode.getAttribute(strings[20]));
				this.bitWidth = ParseFlags.bitsForRange(this.low, this.high);
				if (Long.parseLong(fieldNode.getAttribute(strings[18])) < 0L) {
					this.extraBit = true;
				}
			}

			if (text != null && text.length() > 0) {
				this.value = Long.parseLong(text);
			}
		} else if (this.type.equals(strings[5])) {
			if (fieldNode.hasAttribute(strings[15])) {
				String precision = fieldNode.getAttribute(strings[4]);
				// The first recognised precision gives 32 bits and the second gives 64. Anything
				// else falls back to 64 with a warning.
				if (precision.equals(strings[10])) {
					this.bitWidth = 32;
				} else if (precision.equals(strings[12])) {
					this.bitWidth = 64;
				} else {
					this.bitWidth = 64;
					Log2.LOGGER.warn(strings[6] + precision);
				}
			} else {
				this.bitWidth = 64;
			}
			// Parsing is delegated to `ParseFlags.parseNumber`, with the tag plus a suffix passed
			// as its second argument.
			this.value = ParseFlags.parseNumber(text, this.tag + strings[22], false);
			this.extraBit = true;
		} else {
			Log2.LOGGER.warn(strings[0] + this.type);
		}
	}

    /**
     * Builds a reader over `buf` whose element count is the capacity or limit of the chosen view.
     * `prev` is used only when it is a `BitPackedReader`, so leftover bits can carry over.
     */
    public ValueReader createReader(ByteBuffer buf, ValueReader prev) throws IOException {
        if (this.type.equals(strings[1])) {
            if (this.bitWidth == 32) {
                final FloatBuffer fb = buf.asFloatBuffer();
                return new ValueReader(() -> this.applyScale(fb.get()), fb.capacity());
            }
            if (this.bitWidth == 64) {
                final DoubleBuffer db = buf.asDoubleBuffer();
                return new ValueReader(() -> this.applyScale(db.get()), db.capacity());
            }
            // The `AssertionError` is thrown only while `assertionsDisabled` is false. Otherwise
            // the method returns null.
            if (!assertionsDisabled) {
                throw new AssertionError(strings[21]);
            }
            return null;
        }
        if (!this.type.equals(strings[23]) && !this.type.equals(strings[11])) {
            return null;
        }

        Supplier<Number> getter;
        int blimit;

        switch (this.bitWidth) {
            case 8:
                // Masking makes bytes unsigned, so byte -1 reads as 255.
                getter = () -> buf.get() & 0xff;
                blimit = buf.limit();
                break;
            case 16: {
                // `order` switches `buf` itself to little-endian, so the change persists on the
                // caller's buffer after this call.
                ShortBuffer sb = buf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                getter = () -> sb.get() & 0xffff;
                blimit = sb.limit();
                break;
            }
            case 32: {
                IntBuffer ib = buf.order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
                // Widens to an unsigned long, so -1 reads as 4294967295.
                getter = () -> Integer.toUnsignedLong(ib.get());
                blimit = ib.limit();
                break;
            }
            case 64: {
                LongBuffer lb = buf.asLongBuffer();
                getter = lb::get;
                blimit = lb.limit();
                break;
            }
            default: {
                // values packed with a bit width that is not a whole word
                Supplier<Number> wordGetter;
                int bits;
                // Picks the smallest word that holds the width. For example, width 12 reads 16-bit
                // little-endian words.
                if (this.bitWidth < 8) {
                    wordGetter = () -> buf.get() & 0xff;
                    bits = 8;
                } else if (this.bitWidth < 16) {
                    ShortBuffer sb = buf.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    wordGetter = () -> sb.get() & 0xffff;
                    bits = 16;
                } else if (this.bitWidth < 32) {
                    IntBuffer ib = buf.asIntBuffer();
                    wordGetter = () -> -1 & ib.get();
                    bits = 32;
                } else {
                    LongBuffer lb = buf.asLongBuffer();
                    wordGetter = () -> new BigInteger(Long.toUnsignedString(lb.get()));
                    bits = 64;
                }

                BitPackedReader prv = null;
                int count;
                if (prev instanceof BitPackedReader) {
                    prv = (BitPackedReader) prev;
                    // With a 10-byte buffer, 3 leftover bits and width 5, (80 + 3) / 5 gives 16,
                    // plus 1 if `extraBit` is set.
                    count = (buf.limit() * 8 + prv.remainingBits) / this.bitWidth + (this.extraBit ? 1 : 0);
                } else {
                    count = buf.limit() * 8 / this.bitWidth + (this.extraBit ? 1 : 0);
                }

                return new BitPackedReader(this.bitWidth, wordGetter, count, bits, prv, this.offset, this.scale);
            }
        }

        // Only this type gets the offset, and it is added after scaling.
        if (strings[3].equals(this.type)) {
            return new ValueReader(() -> this.applyOffset(this.applyScale(getter.get())), blimit);
        }

        return new ValueReader(() -> this.applyScale(getter.get()), blimit);
    }

    /**
     * With low -10, scale 0.5 and raw 4, the result is (-10 + 4) * 0.5 = -3.0.
     */
    public Number applyScale(Number value) {
        return (this.low + value.doubleValue()) * this.scale;
    }

    public Number applyOffset(Number value) {
        return this.offset + value.doubleValue();
    }

    public Number getValue() {
        return this.value;
    }

	private static final String[] strings;

	// XOR-decoded string table, stored in two parts with different keys
	static {
		String[] decoded = new String[25];
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char chunk = 19;
		int pos = -1;
		int phase = -1;
		int key = 114;
		while (true) {
			String part = encoded.substring(++pos, pos + chunk);
			char[] chars = part.toCharArray();
			int j = 0;
			do {
				char ch = chars[j];
				int mask;
				switch (j % 7) {
				case 0: mask = 55; break;
				case 1: mask = 84; break;
				case 2: mask = 35; break;
				case 3: mask = 30; break;
				case 4: mask = 66; break;
				case 5: mask = 107; break;
				default: mask = 73;
				}
				chars[j] = (char) (ch ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos = pos + chunk;
			if (pos < length) {
				chunk = encoded.charAt(pos);
				continue;
			}
			if (phase == 0) {
				break;
			}
			encoded = "";
			length = encoded.length();
			chunk = 13;
			pos = -1;
			phase = 0;
			key = 32;
		}
		strings = decoded;

		// Read once when the class loads; `createReader` checks it before throwing its
		// `AssertionError`.
		assertionsDisabled = !ParseFlags.class.desiredAssertionStatus();
	}
}
