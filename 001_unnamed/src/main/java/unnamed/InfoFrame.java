/*
 * Shows a message in a read-only, transparent text pane inside a bordered BorderLayout frame,
 * along with an empty text area and a button whose listener receives this frame. All UI strings
 * come from the static strings array. That array is built by the static initializer, which runs
 * before any instance exists. showMessage places the given message between two of those strings.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;

/**
 * A frame that shows a message.
 */
@SuppressWarnings("serial")
public class InfoFrame extends JFrame {

    /**
     * Hands a WindowLauncher to EventQueue.invokeLater, which runs it later on the AWT event
     * dispatch thread.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new WindowLauncher());
    }

    /* All swing components. */

    private JPanel contentPanel;
    private JTextPane textPane;

    /**
     * Create the frame.
     */
    public InfoFrame() {

        //
        // Initialize the frame.
        //
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setBounds(100, 100, 450, 300);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new BorderLayout(0, 0));
        setContentPane(contentPanel);

        //
        // Initialize the text pane.
        //
        textPane = new JTextPane();
        // Content type and layout constraints come from the strings array, which is filled by the
        // time the constructor runs.
        textPane.setContentType(strings[3]);
        textPane.setEditable(false);
        textPane.setOpaque(false);
        contentPanel.add(textPane, strings[4]);

        //
        // Add an empty text area.
        //
        contentPanel.add(new JTextArea(), strings[6]);

        //
        // Initialize the button.
        //
        JButton button = new JButton(strings[5]);
        // The listener gets this frame, so it can reach the frame's public methods such as
        // showMessage.
        button.addActionListener(new CommandListener(this));
        contentPanel.add(button, strings[1]);
    }

    /**
     * Show a message.
     *
     * @param message - the message.
     */
    public void showMessage(String message) {
        textPane.setMaximumSize(new Dimension(100, 50));
        // String concatenation turns a null message into the text "null".
        textPane.setText(strings[0] + message + strings[2]);
    }
    
    /** All strings of this class. */
    private static final String[] strings;

    // Decode the strings of this class.
    static {
        // Holds seven entries; a part beyond the seventh would throw
        // ArrayIndexOutOfBoundsException.
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // The first part is 12 chars long ('\f' is char 12); each later length is read from the
        // char that follows a part.
        char partLength = '\f';
        // Starts at -1 so that the index++ at the top of the loop lands on 0.
        int index = -1;
        int key = 95;
        boolean secondString = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + partLength).toCharArray();
            int position = 0;
            // Decode the part character by character.
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                // Example: with key 95 at position 8, 8 % 7 = 1 gives mask 73, and 95 ^ 73 = 22,
                // so the char is XORed with 22.
                chars[position] = (char) (chars[position] ^ (key ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            // Moves index onto the length char of the next part; the next index++ skips past it.
            index += partLength;
            if (index < length) {
                partLength = encoded.charAt(index);
                continue;
            }
            if (secondString) {
                break;
            }
            // The second pass restarts at index -1 with key 13 and a first part length of 10;
            // secondString ends the loop after this pass.
            encoded = "";
            length = encoded.length();
            partLength = '\n';
            index = -1;
            key = 13;
            secondString = true;
        }
        strings = decoded;
    }
}
