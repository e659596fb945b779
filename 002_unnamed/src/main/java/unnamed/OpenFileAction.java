/*
 * Swing action that lets the user pick one or more document files, restricted to
 * MainWindow5.documentFilter. It loads each file through the owner window's controller, then shows
 * the owner. Each file is read through a BinaryReader over a stream that is closed when that
 * file's step ends. A failure is logged and the loop moves on to the next file. Dialog and status
 * texts come from decoded strings that are looked up through Messages.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * owner receives the loaded data; parent is only the window the chooser dialog is attached to.
 */
class OpenFileAction extends AbstractAction {
    final MainWindow5 owner;
    private final MainWindow5 parent;

    OpenFileAction(MainWindow5 owner, String name, MainWindow5 parent) {
        super(name);
        this.owner = owner;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AppContext3.getInputDir();
        PathFileChooser chooser = new PathFileChooser();
        chooser.setDialogTitle(Messages.get(strings[2]));
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setAcceptAllFileFilterUsed(false);
        // With several files selected, each load replaces owner.loaded, so the last successful
        // file is the one left.
        chooser.setMultiSelectionEnabled(true);
        chooser.addChoosableFileFilter(MainWindow5.documentFilter);
        chooser.setFileFilter(MainWindow5.documentFilter);

        if (chooser.showDialog(parent, Messages.get(strings[1])) == JFileChooser.APPROVE_OPTION) {
            for (File selectedFile : chooser.getSelectedFiles()) {
                String selectedPath = selectedFile.getAbsolutePath();
                // The stream closes when this block exits, so load must finish reading from br
                // before it returns.
                try (FileInputStream fis = new FileInputStream(selectedPath)) {
                    BinaryReader br = new BinaryReader(fis);
                    // Without an event panel the file is opened but never loaded, and no status
                    // message is shown.
                    if (owner.eventPanel != null) {
                        owner.loaded = owner.controller.load(br, null);
                        Messages2 status = Messages2.instance();
                        status.show(status.message(strings[3]));
                    }
                } catch (Exception ex) {
                    Log2.logger.error(strings[0] + Log2.describe(ex));
                }
            }
            // Runs after all files, whatever their outcome, but only if the dialog was approved.
            owner.setVisible(true);
        }
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        // The first call fills slots from 0 and returns the next free index. The second call
        // continues from there, filling the rest of the four slots.
        int count = decode("", '"', 90, decoded, 0);
        decode("", '"', 87, decoded, count);
        strings = decoded;
    }

    // Decodes the masked text chunk by chunk; the character after each chunk gives the length of the next one.
    private static int decode(String encoded, int chunkLength, int seed, String[] target, int count) {
        int offset = 0;
        while (true) {
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= seed ^ mask(index);
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encoded.length()) {
                return count;
            }
            chunkLength = encoded.charAt(offset);
            offset++;
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 80;
            case 1:
                return 115;
            case 2:
                return 63;
            case 3:
                return 110;
            case 4:
                return 92;
            case 5:
                return 8;
            default:
                return 12;
        }
    }
}
