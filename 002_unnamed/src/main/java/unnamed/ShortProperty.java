/*
 * Holds a short-valued property on top of Property2. It coerces the raw stored value with
 * NumberCheck.asShort and serializes it through DataCodec using getSize() as the byte width. write
 * emits the short and reports success when DataCodec returns a positive count. read pulls a number
 * of the same width, narrows it to short and stores it with setValue(..., false).
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Property of type "short".
 */
public class ShortProperty extends Property2<Short> {

    private static final String typeName;

    static {
        // the type name is stored XOR-encoded
        char[] chars = "@vkie".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 25;
                    break;
                case 4:
                    key = 18;
                    break;
                case 5:
                    key = 110;
                    break;
                default:
                    key = 26;
                    break;
            }
            // Each char is XORed with 65 ^ key, where key repeats with period 7 over the index;
            // the result is interned once at class load.
            chars[i] = (char) (chars[i] ^ (65 ^ key));
        }
        typeName = new String(chars).intern();
    }

    /**
     * Creates a new Property.
     *
     * @param parent        Parent.
     * @param newPropertyId Definition for the Property.
     * @param minimum       Minimum value.
     * @param maximum       Maximum value.
     */
    public ShortProperty(@Nullable DataCodec parent, @NonNull ColumnFactory newPropertyId
            , long minimum, long maximum) {
        // A null factory is replaced by a DefaultColumnFactory despite the NonNull marker.
        super(parent, newPropertyId == null ? new DefaultColumnFactory() : newPropertyId, minimum, maximum);
    }

    public ShortProperty(@NonNull ShortProperty copy) {
        super(copy);
    }

    @Override
    public ShortProperty copy() {
        return new ShortProperty(this);
    }

    @Override
    public int getSize() {
        // The same width is passed to writeNumber and readNumber, so changing it changes the
        // stored format on both sides.
        return 8;
    }

    @Override
    public Short getValue() {
        // A raw value that cannot be read as a short yields 0.
        return NumberCheck.asShort(getValueInternal(), (short) 0);
    }

    // read and write

    @Override
    public boolean write(DataOutputStream dos)
            throws IOException {
        return DataCodec.writeNumber(dos, getValue().shortValue(), getSize()) > 0;
    }

    @Override
    public boolean read(BinaryReader br) throws IOException {
        // The narrowing casts keep only the low 16 bits; a read value of 70000 becomes 4464.
        return setValue((short) (int) DataCodec.readNumber(br, getSize()), false);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }
}
