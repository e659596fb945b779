/*
 * Holds a string-valued property on top of Property2. getValue converts the raw stored value with
 * NumberCheck.asString. write and read go through DataCodec.writeString and readString, with write
 * succeeding only on a positive count. read stores the result with setValue(..., false) and
 * returns setValue's result. copy builds a new instance through the copy constructor.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.io.DataOutputStream;
import java.io.IOException;

public class StringProperty extends Property2<String> {

    private static final String typeName;

    static {
        // the type name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 42;
                    break;
                case 4:
                    key = 118;
                    break;
                case 5:
                    key = 61;
                    break;
                default:
                    key = 81;
                    break;
            }
            // Each char is XORed with 102 ^ key, where key repeats with period 7 over the index;
            // the result is interned once at class load.
            chars[i] = (char) (chars[i] ^ (102 ^ key));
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
    public StringProperty(@Nullable DataCodec parent, @NonNull ColumnFactory newPropertyId
            , long minimum, long maximum) {
        // A null factory is replaced by a DefaultColumnFactory, as in ShortProperty.
        super(parent, newPropertyId == null ? new DefaultColumnFactory() : newPropertyId, minimum, maximum);
    }

    public StringProperty(@NonNull StringProperty copy) {
        super(copy);
    }

    @Override
    public StringProperty copy() {
        return new StringProperty(this);
    }

    @Override
    public int getSize() {
        // Reported size only; write and read do not pass it to writeString or readString.
        return 8;
    }

    @NonNull
    @Override
    public String getValue() {
        // Whatever the raw value holds is turned into a string by NumberCheck.asString, and the
        // method is marked NonNull.
        return NumberCheck.asString(getValueInternal());
    }

    // read and write

    @Override
    public boolean write(DataOutputStream dos)
            throws IOException {
        // The string goes out with the false flag, and a positive returned count means success.
        return DataCodec.writeString(dos, getValue(), false) > 0;
    }

    @Override
    public boolean read(BinaryReader br) throws IOException {
        // The string read from the stream is stored without the true flag, and setValue's result
        // becomes the read result.
        return setValue(DataCodec.readString(br), false);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }
}
