package unnamed;

import java.awt.event.ActionEvent;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;

class SaveReportAction extends AbstractAction {
    final MainWindow5 owner;
    private final MainWindow5 parent;
    private static final String[] strings;

    SaveReportAction(final MainWindow5 mainWindow, final String text, final MainWindow5 parent) {
        super(text);
        this.owner = mainWindow;
        this.parent = parent;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        final PathFileChooser fileChooser = new PathFileChooser();
        fileChooser.setDialogTitle(Messages.format(SaveReportAction.strings[1], new Object[0]));
        Session.getToken();
        fileChooser.setFileSelectionMode(0);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(MainWindow5.mediaFilter);
        fileChooser.setFileFilter(MainWindow5.mediaFilter);
        if (fileChooser.showDialog(this.parent, Messages.format(SaveReportAction.strings[3], new Object[0])) != 0) {
            return;
        }
        final String path = fileChooser.getSelectedFile().getAbsolutePath();
        try {
            try (final FileOutputStream fos = new FileOutputStream(path + SaveReportAction.strings[0])) {
                final ExportSink sink = new ExportSink(fos);
                final Messages2 instance = Messages2.getInstance();
                instance.show(instance.getText(SaveReportAction.strings[7]));
                this.owner.controller.export(sink, SaveReportAction.strings[4], SaveReportAction.strings[6], null, false, null, null);
                Log2.logger.info(SaveReportAction.strings[8]);
                final Messages2 instance2 = Messages2.getInstance();
                instance2.show(instance2.getText(SaveReportAction.strings[5]));
            }
        } catch (Exception e) {
            Log2.logger.error(SaveReportAction.strings[2] + Log2.describe(e));
        }
        this.owner.setVisible(true);
    }

    // decodes the string table: each chunk is prefixed by its length
    static {
        final String[] decoded = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0005';
        int offset = -1;
        int key = 124;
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
                        mask = 113;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 91;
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
            chunkLength = 'F';
            offset = -1;
            key = 36;
            secondPart = true;
        }
        strings = decoded;
    }
}
