package unnamed;

import annotations.NonNull;

import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class Tag implements JsonMappable {

    private Attribute value; // TextValue or Variant
    private String label = "";
    private Kind kind = Kind.NONE;

    /** Creates a new instance of Tag */
    public Tag(JsonObject obj) {
        fromJson(obj);
    } // Tag

    public Tag() {}

    public void setValue(Attribute value)
        {this.value = value;}
    public void setLabel(String label)
        {this.label = label;}
    public void setKind(Kind kind)
        {this.kind = kind;}
    public Tag(@NonNull Attribute value) {
        this.value = value;
    }
    public Tag(Kind kind, @NonNull Attribute element, String label) {
        this.value = element;
        this.label = label;
        this.kind = kind;
    }
    public Attribute getValue()
        {return value;}
    public String getLabel()
        {return label;}
    public Kind getKind()
        {return kind;}

    @Override
    public String toString() {
        return value + " " + kind + " " + label;
    }

    @Override
    public boolean fromJson(JsonObject u) {
        Diagnostics[] debug = ColumnarTableModel.getDebugInfo();
        kind = Kind.valueOf(u.getString(strings[11]));
        String value = u.getString(strings[13]);

        String type = u.getString(strings[5]);
        if (type.equals(strings[12])) {
            this.value = new TextValue(this, value);
            if (debug == null) {
                label = u.getString(strings[10]);
                return true;
            }
        } else if (!type.equals(strings[1])) {
            Log2.log.error(strings[7]);
            return false;
        }

        this.value = Attribute.Common.valueOf(value);
        if (debug == null) {
            label = u.getString(strings[10]);
            return true;
        }
        Log2.log.error(strings[7]);
        return false;
    }

    @Override
    public boolean toJson(JsonObjectBuilder b) {
        try {
            b.add(strings[2], getValue() instanceof TextValue ? strings[8] : strings[9])
                .add(strings[3], this.getValue().toString())
                .add(strings[6], getLabel())
                .add(strings[0], getKind().name());
            return true;
        } catch (Exception e) {
            Log2.log.error(strings[4]);
            return false;
        }
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\b';
        int offset = -1;
        int key = 68;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 101;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastPart)
                break;
            // switch to the second packed block
            packed = "";
            packedLength = packed.length();
            partLength = '\u000e';
            offset = -1;
            key = 111;
            lastPart = true;
        }
        strings = decoded;
    }

} //Tag
