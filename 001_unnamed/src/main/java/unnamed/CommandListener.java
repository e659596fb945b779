/*
 * Shows the same fixed message on the frame each time an action fires. The message is built only
 * once, when the class loads, from a character array in the static block.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener implements ActionListener {
    final InfoFrame window;


    CommandListener(InfoFrame window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        window.showMessage(message);
    }
    private static final String message;

    static {
        // Each character is XORed with 84 combined with a key picked by its position modulo 7. For
        // example, position 3 uses 84 ^ 73 = 29. The seven keys repeat every seven characters.
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int decryptionKey;
            switch (pos % 7) {
                case 0:
                    decryptionKey = 33;
                    break;
                case 1:
                    decryptionKey = 23;
                    break;
                case 2:
                    decryptionKey = 57;
                    break;
                case 3:
                    decryptionKey = 73;
                    break;
                case 4:
                    decryptionKey = 51;
                    break;
                case 5:
                    decryptionKey = 86;
                    break;
                default:
                    decryptionKey = 57;
                    break;
            }
            chars[pos] = (char)(chars[pos] ^ (84 ^ decryptionKey));
            pos++;
        } while (pos < chars.length);
        // Interning makes the constant share the JVM's string pool entry.
        message = new String(chars).intern();
    }
}
