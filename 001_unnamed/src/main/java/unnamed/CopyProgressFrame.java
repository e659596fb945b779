package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;

public class CopyProgressFrame extends JFrame {
    static final ExecutorService executor;
    JProgressBar progressBar;
    JLabel statusLabel;
    private JToolBar toolBar;
    private JButton startButton;
    private static final FileFilter fileFilter;
    private static final String[] strings;
    static {
        String[] table = new String[13];
        int count = unpackStrings("", '\u0005', 34, table, 0);
        unpackStrings("", '\u0011', 103, table, count);
        strings = table;
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        fileFilter = new ImageFileFilter();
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
                        mask = 110;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 96;
                        break;
                    default:
                        mask = 9;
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

    public CopyProgressFrame() throws HeadlessException {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        toolBar = new JToolBar(JToolBar.HORIZONTAL);
        startButton = createButton(strings[1], "", e -> startWorker());
        toolBar.add(startButton);
        toolBar.setFloatable(false);
        getContentPane().add(strings[3], toolBar);
        progressBar = new JProgressBar(0, 1000);
        statusLabel = new JLabel(strings[10]);
        progressBar.setMinimumSize(new Dimension(400, progressBar.getMinimumSize().height));
        statusLabel.setMinimumSize(new Dimension(400, statusLabel.getMinimumSize().height));
        panel.add(statusLabel);
        panel.add(progressBar);
        getContentPane().add(strings[12], panel);
        progressBar.setValue(0);
        pack();
    }

    private void startWorker() {
        final CopyTask task = new CopyTask(this, this);
        new Thread(task).start();
    }

    final File chooseFolder() {
        ExtendedFileChooser fileChooser = new ExtendedFileChooser();
        fileChooser.setDialogTitle(strings[9]);
        fileChooser.setFileSelectionMode(ExtendedFileChooser.DIRECTORIES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setCurrentDirectory(new File(System.getProperty(strings[7])));

        int returnVal = fileChooser.showDialog(this, strings[2]);
        if (returnVal == ExtendedFileChooser.APPROVE_OPTION) {
            return fileChooser.getSelectedFile();
        }
        return null;
    }

    private JButton createButton(final String text, final String tooltip, final ActionListener listener) {
        final JButton button = new JButton(text);
        button.setToolTipText(tooltip);
        button.addActionListener(listener);

        return button;
    }

    public static void main(String[] args) {
        Log.init(strings[4]);
        int[] license = Diagnostics.current();
        final CopyProgressFrame appWindow = new CopyProgressFrame();
        appWindow.setTitle(strings[5]);
        appWindow.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        appWindow.setSize(new Dimension(400, 300));
        appWindow.setVisible(true);
        String tm = System.getProperty(strings[6]);
        if(tm==null) {
            tm = "";
        }
        Path stopOK = Paths.get(tm).resolve(strings[8]);
        boolean checkVisible = license != null;
        while (true) {
            if (checkVisible && !appWindow.isVisible()) {
                if (!stopOK.toFile().exists()) {
                    return;
                }
                Log.logger.info(strings[0] + stopOK + strings[11]);
                Log.flush();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    Log.logger.debug(Log.describe(ex));
                }
                try {
                    Files.deleteIfExists(stopOK);
                } catch (IOException ex) {
                    Log.logger.debug(Log.describe(ex));
                }
                return;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                Log.logger.debug(Log.describe(ex));
            }
            checkVisible = true;
        }
    }
}
