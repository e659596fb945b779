/*
 * Builds the field layouts that describe point record formats. createDefaultLayout gives the fixed
 * legacy format, and createLayout builds a configurable one from quality, precision, normal,
 * extra-field and color options. Field labels come from a string table that the static block
 * fills. The static block must fill that table before it builds the default layout, and it sends
 * that layout through NodeTree.createCodecs so defaultLayout is the layout held by the first codec
 * created.
 */
package unnamed;

import org.apache.logging.log4j.Logger;

public class PointFormats {
    /**
     * Thirteen labels and messages, indexed directly by the layout builders; the indexes do not
     * follow field order.
     */
    private static final String[] strings;
    public static final Class<StandardCodec> codecClass;
    public static final PointLayout defaultLayout;

    public static PointLayout createDefaultLayout() {
        // Coordinates take 12 bytes and color and source id take 4 bytes each, so the record is 20
        // bytes.
        PointLayout layout = new PointLayout(-1, null);
        layout.addField(new LayoutField(AttributeKind2.COORDS, 12, ValueType2.XYZ_MM_SIGNED, Ordering.DEFAULT, strings[0]));
        layout.addField(new LayoutField(AttributeKind2.COLOR_IRGB, 4, ValueType2.UNSIGNED, Ordering.DEFAULT, strings[12]));
        layout.addField(new LayoutField(AttributeKind2.SOURCE_ID, 4, ValueType2.UNSIGNED, Ordering.DEFAULT, strings[1]));
        return layout;
    }

    public static PointLayout createLayout(boolean hasQuality, int precision, boolean hasNormal, int color) {
        // This overload is the same as the full one with the extra field turned off.
        return createLayout(hasQuality, precision, hasNormal, false, color);
    }

    public static PointLayout createLayout(boolean hasQuality, int precision, boolean hasNormal, boolean hasExtraField, int color) {
        Logger log = Log.log;
        log.debug(strings[3]);

        PointLayout layout = new PointLayout(-1);
        // Coordinates always come first with 12 bytes; the other fields are appended after them in
        // the order of the code below.
        layout.addField(new LayoutField(AttributeKind2.COORDS, 12, ValueType2.XYZ_FLOAT_MOTOR, Ordering.DEFAULT, strings[4]));

        // The color code sets the color field's width: 1 gives a 1-byte intensity, 3 gives 3 RGB
        // bytes and 4 gives 4 IRGB bytes.
        switch (color) {
            case 1:
                layout.addField(new LayoutField(AttributeKind2.COLOR_INTENSITY, 1, ValueType2.UNSIGNED, Ordering.DEFAULT, strings[9]));
                break;
            case 3:
                layout.addField(new LayoutField(AttributeKind2.COLOR_RGB, 3, ValueType2.UNSIGNED, Ordering.DEFAULT, strings[7]));
                break;
            case 4:
                layout.addField(new LayoutField(AttributeKind2.COLOR_IRGB, 4, ValueType2.UNSIGNED, Ordering.DEFAULT, strings[11]));
                break;
            default:
                // Any other color code is logged as an error but not rejected: the layout is still
                // built, with no color field.
                Log.log.error(strings[10] + color + strings[6]);
        }
        // The precision-dependent attributes go between color and the optional fields, so they
        // come before quality, normal and the extra field.
        JobBuilder.addAttributes(layout, precision);
        if (hasQuality) {
            layout.addField(new LayoutField(AttributeKind2.QUALITY_V1, 1, ValueType2.UNSIGNED, Ordering.DEFAULT, strings[2]));
        }
        if (hasNormal) {
            layout.addField(new LayoutField(AttributeKind2.NORMAL, 4, ValueType2.GENERIC, Ordering.DEFAULT, strings[8]));
        }
        if (hasExtraField) {
            String name = strings[5];
            // The extra field uses a raw kind of 0 and the constructor form with a trailing null
            // argument.
            layout.addField(new LayoutField((byte) 0, 4, ValueType2.GENERIC, Ordering.DEFAULT, name, null));
        }
        return layout;
    }

    static {
        // decodes the obfuscated string table: two blobs of length-prefixed segments
        String[] decoded = new String[13];
        // The table is decoded from two blobs in turn. In each blob the first segment has a fixed
        // length (3, then 4), and every later segment's length is the character that follows the
        // previous segment.
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int segmentLength = 3;
        int key = 35;
        int position = -1;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 64;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 12;
                        break;
                }
                // Each character is XOR-ed with the current blob key combined with a mask chosen
                // by its position modulo 7.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            // While characters remain in the current blob, the next character is taken as the next
            // segment's length.
            if (position < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            // After the second blob the loop ends; after the first, the state is reset to read the
            // second with its own key and starting length.
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            segmentLength = 4;
            key = 39;
            position = -1;
            lastBlob = true;
        }
        // This must come before createDefaultLayout, which reads labels 0, 12 and 1 from the
        // table.
        strings = decoded;
        defaultLayout = NodeTree.createCodecs(createDefaultLayout(), 0, StandardCodec.class)[0].getLayout();
        codecClass = StandardCodec.class;
    }
}
