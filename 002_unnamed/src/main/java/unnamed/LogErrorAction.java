/*
 * Swing action that, when fired, logs one fixed message at error level through Log2.logger; the
 * message is built once in a static initializer when the class loads.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class LogErrorAction extends AbstractAction {
    final ItemGroupProvider owner;
    /**
     * Set only by the static block below, so it holds the same interned string for every instance.
     */
    private static final String message;

    LogErrorAction(final ItemGroupProvider infoProvider, final String text) {
        super(text);
        this.owner = infoProvider;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        Log2.logger.error(LogErrorAction.message);
    }

    // decodes the logged message
    static {
        final char[] chars = "".toCharArray();
        final int charCount = chars.length;
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 44;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 80;
                    break;
                case 5:
                    mask = 90;
                    break;
                default:
                    mask = 82;
                    break;
            }
            // Each char is XORed with 48 ^ mask, where mask cycles through seven values by index %
            // 7; for example, index 8 gives 8 % 7 = 1 and mask 65.
            chars[index] = (char) (chars[index] ^ (48 ^ mask));
            index++;
        } while (index < charCount);
        message = new String(chars).intern();
    }

}
