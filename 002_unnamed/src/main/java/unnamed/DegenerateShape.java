/*
 * Describes a box-sized child node that renders as an emphasizable BoxBody only while at most one
 * of width, depth and height is zero. createPrimitive asks isDegenerate, which delegates to
 * anyTwoZero, and returns null otherwise; the constructor passes the statically computed type name
 * to the parent.
 */
package unnamed;

public class DegenerateShape extends ChildNode {

    private static final String typeName;
    public double width;
    public double depth;
    public double height;

    static {
        // Decode the type name
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 10;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 96;
                    break;
            }
            // Each character is XORed with 88 combined with a mask chosen by index mod 7.
            chars[index] = (char) (chars[index] ^ (88 ^ mask));
            index++;
        } while (index < chars.length);
        typeName = new String(chars).intern();
    }

    public DegenerateShape(Context ctx) {
        super(typeName, ctx);
    }

    @Override
    protected Graphic createPrimitive(boolean shadeIt, EventBus messageBus, Document2 doc, boolean emphasized, boolean update) {
        BoxBody graphic = null;

        if (!isDegenerate()) {
            graphic = new BoxBody(messageBus, doc);
            // Arguments go in width, height, depth order, which differs from the field declaration
            // order.
            graphic.setDimensions(width, height, depth, true);
            graphic.setCoordinate(coordinate());
            if (emphasized) {
                graphic.emphasize();
            }
        }
        return graphic;
    }


    public boolean isDegenerate() {
        return anyTwoZero(width, depth, height);
    }

    /**
     * Exact comparison: (0, 5, 0) gives true, (0, 5, 3) gives false, and a tiny value such as
     * 1e-12 counts as nonzero.
     */
    public static boolean anyTwoZero(double v1, double v2, double v3) {
        return ((v1 == 0) && (v3 == 0)) ||
                ((v1 == 0) && (v2 == 0)) ||
                ((v2 == 0) && (v3 == 0));
    }


}
