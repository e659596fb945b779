package unnamed;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.swing.AbstractAction;

class SaveDataAction extends AbstractAction {
    final MainWindow5 owner;
    private final MainWindow5 parent;
    private static final String[] strings;

    SaveDataAction(final MainWindow5 mainWindow, final String text, final MainWindow5 parent) {
        super(text);
        this.owner = mainWindow;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        final String sp = Session.getToken();
        final PathFileChooser fileChooser = new PathFileChooser();
        fileChooser.setDialogTitle(Messages.format(SaveDataAction.strings[5], new Object[0]));
        fileChooser.setFileSelectionMode(0);
        final String s = sp;
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(MainWindow5.dataFilter);
        fileChooser.addChoosableFileFilter(MainWindow5.imageFilter);
        fileChooser.setFileFilter(MainWindow5.dataFilter);
        if (fileChooser.showDialog(this.parent, Messages.format(SaveDataAction.strings[4], new Object[0])) != 0) {
            return;
        }
        String path = fileChooser.getSelectedFile().getAbsolutePath();
        if (fileChooser.getFileFilter().getDescription().equals(SaveDataAction.strings[0])) {
            path += SaveDataAction.strings[3];
        } else {
            path += SaveDataAction.strings[2];
        }
        try {
            try (final FileOutputStream fileOutputStream = new FileOutputStream(path)) {
                final DataOutputStream stream = new DataOutputStream(fileOutputStream);
                TimeFormat.writeHeader(stream);
                final Iterator<?> iterator = this.owner.controller.getReport().getLines().iterator();
                // with a token set, the first line is written without checking hasNext()
                boolean checkNext = s == null;
                while (true) {
                    if (checkNext && !iterator.hasNext()) {
                        break;
                    }
                    ((ReportLine) iterator.next()).writeTo(stream);
                    checkNext = true;
                }
                stream.flush();
                stream.close();
                final Messages2 instance = Messages2.getInstance();
                instance.show(instance.getText(SaveDataAction.strings[1]));
            }
        } catch (Exception e) {
            Log2.logger.error(SaveDataAction.strings[6] + Log2.describe(e));
        }
        this.owner.setVisible(true);
    }

    // decodes the string table: each chunk is prefixed by its length
    static {
        final String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0003';
        int offset = -1;
        int key = 10;
        boolean secondPart = false;
        while (true) {
            offset++;
            final char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            final int charCount = chars.length;
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 34;
                        break;
                    case 1:
                        mask = 44;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < charCount);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '"';
            offset = -1;
            key = 10;
            secondPart = true;
        }
        strings = decoded;
    }
}
