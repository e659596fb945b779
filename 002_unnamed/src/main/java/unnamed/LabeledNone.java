/*
 * Supplies a Directory entry with a blank label and description and no extension filter,
 * identified only by the text built in the static initializer and returned from toString.
 */
package unnamed;

class LabeledNone implements Directory {

    private static final String text;

    static {
        // Decode the stored text
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 76;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 81;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 59;
                    break;
            }
            // Each character is XORed with 118 combined with a mask chosen by index mod 7.
            chars[index] = (char) (chars[index] ^ (118 ^ mask));
            index++;
        } while (index < chars.length);
        text = new String(chars).intern();
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public ExtensionFilter spec() {
        // Null means this entry offers no extension filter, so callers must check before use.
        return null;
    }

    @Override
    public String toString() {
        return text;
    }
}
