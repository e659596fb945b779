/*
 * Provides static Swing helpers for a JFrame and a small input dialog. Two methods switch and
 * query whether a frame is undecorated, and one shows or hides the frame's menu bar. Another opens
 * a modal prompt whose OK button creates a node in the current document from the typed name. The
 * prompt's texts come from the messages table, which the static initializer fills once when the
 * class loads.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Frame;
import java.awt.Point;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class DialogUtils {

    private static final String[] messages;

    static {
        // decodes the string table
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0014';
        int key = 23;
        boolean lastBlock = false;
        int pos = -1;
        // Each pass takes one chunk, XORs every char with the key combined with a mask that cycles
        // over seven positions, and stores the result. The char right after a chunk gives the next
        // chunk's length, and a second and last block with its own key is read before the loop
        // stops.
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\b';
            pos = -1;
            key = 54;
            lastBlock = true;
        }
        messages = decoded;
    }

    private DialogUtils() {
        // Utility class
    }

    /**
     * Undecoration can only change while the frame is not displayable, so a shown frame is
     * disposed first and made visible again afterwards, while a frame never shown stays hidden.
     * Going undecorated also maximizes the frame; the requested flag is returned.
     */
    public static boolean setFrameUndecorated(@NonNull JFrame frame, boolean undecorated) {
        boolean displayable = frame.isDisplayable();
        if (displayable) {
            frame.dispose();
        }
        if (undecorated) {
            frame.setExtendedState(Frame.MAXIMIZED_BOTH);
        }
        frame.setUndecorated(undecorated);
        if (displayable) {
            frame.setVisible(true);
        }
        return undecorated;
    }


    public static void setMenuBarVisible(JFrame anchor, boolean visible) {
        JMenuBar keyMap = anchor.getJMenuBar();
        if (keyMap != null) {
            keyMap.setVisible(visible);
        }
    }

    public static boolean isFrameUndecorated(@Nullable JFrame frame) {
        return frame != null && frame.isUndecorated();
    }

    public static Document2 promptForNode(JTextField textField, Point point) {
        // The one-element array lets the OK listener hand its node back out of the lambda, which
        // can capture only effectively final locals.
        Document2[] nodeHolder = {null};

        textField.setText(messages[3]);

        JButton okButton = new JButton(String.format(messages[1], Localizer.translate(messages[2])));

        FieldPanel panel = new FieldPanel(textField);
        panel.add(new JLabel(Localizer.translate(messages[4])));
        panel.add(textField);
        panel.add(okButton);

        // An empty options array keeps JOptionPane from adding buttons of its own, so the panel's
        // OK button is the only one.
        JOptionPane optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[0], null);
        JDialog dialog = optionPane.createDialog(Localizer.translate(messages[0]));

        okButton.addActionListener(l -> {
            EntityLoader session = AppContext3.getInstance().getSession();
            String name = textField.getText();
            Document2 ofContext = AppContext3.getCurrentDocument();
            if (ofContext != null) {
                // A node is created only when a current document exists; otherwise, or when the
                // dialog is closed without OK, promptForNode returns null.
                nodeHolder[0] = ofContext.getRegistry().createNode(name, 0, (ofContext != null) ? ofContext.getId() : 0, null).getDocument();
                session.load(nodeHolder[0], false);
            }
            dialog.dispose();
        });
        dialog.setLocation(point);
        // The dialog from createDialog is modal, so this call blocks until the listener disposes
        // it, and nodeHolder is read only after that.
        dialog.setVisible(true);
        return nodeHolder[0];
    }

}
