package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class TransferFrame extends JFrame {
    private JButton secondButton;
    private JScrollPane scrollPane;
    private JButton firstButton;
    ImagePacker store;
    private static final String[] strings;
    static {
        String[] table = new String[15];
        int count = unpackStrings("", '\u0011', 77, table, 0);
        unpackStrings("", '\u0003', 86, table, count);
        strings = table;
    }

    // Unpacks a run of length-prefixed, XOR-masked entries into the string table.
    private static int unpackStrings(String packed, char firstLength, int key, String[] table, int index) {
        int length = packed.length();
        char entryLength = firstLength;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + entryLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 91;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 106;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            table[index++] = new String(chars).intern();
            pos += entryLength;
            if (pos >= length) {
                return index;
            }
            entryLength = packed.charAt(pos);
        }
    }

    public TransferFrame() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        store = new ImagePacker();
        firstButton = createFirstButton();
        secondButton = createSecondButton();
        final JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
        toolBar.add(firstButton);
        toolBar.add(secondButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, strings[4]);
        scrollPane = new JScrollPane(ImagePacker.logArea);
        getContentPane().add(scrollPane, strings[12]);
        pack();
    }

    private JButton createButton(final String text, final String tooltip, final ActionListener listener) {
        final JButton button = new JButton(text);
        button.setToolTipText(tooltip);
        button.addActionListener(listener);

        return button;
    }

    private JButton createSecondButton() {
        return createButton(strings[2], strings[3], e -> {
            final String message = Messages2.getMessage(strings[10]);
            runChooser(e, message, strings[5], strings[11]);
        });
    }

    private JButton createFirstButton() {
        return createButton(strings[7], strings[6], e -> {
            final String message = Messages2.getMessage(strings[8]);
            runChooser(e, message, strings[13], strings[14]);
        });
    }

    private void runChooser(ActionEvent e, String message, String path, String imp) {
        ExtendedFileChooser fileChooser = new ExtendedFileChooser();
        fileChooser.setCurrentDirectory(new File(path));
        fileChooser.setDialogTitle(message);
        fileChooser.setFileSelectionMode(ExtendedFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setAcceptAllFileFilterUsed(false);

        int returnVal = fileChooser.showDialog(this, strings[1]);
        if (returnVal == ExtendedFileChooser.APPROVE_OPTION) {
            new DirectoryCopyWorker(this, fileChooser, imp).execute();
        }
    }

    public static void main(String[] args) {
        Log.init(strings[9]);
        final TransferFrame appWindow = new TransferFrame();
        appWindow.setTitle(strings[0]);
        appWindow.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        appWindow.setSize(new Dimension(500, 300));
        appWindow.setVisible(true);
    }
}
