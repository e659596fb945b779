/*
 * Builds an application-modal dialog with a read-only short message above a Close and a toggle
 * button, plus a hidden, scrollable, read-only details area. The toggle shows or hides the
 * details, switches the dialog's minimum and maximum sizes, and then repacks. Escape and Close
 * hide the dialog, and Enter clicks Close. saveDetails appends the details text to a timestamped
 * log file. Every visible string and layout constraint is an index into a label table that the
 * static block decodes from length-prefixed character chunks.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * Modal dialog to show a short message and expandable details (JTextArea).
 */
public class DetailsDialog extends JDialog {
    /**
     * Sizes in pixels, all set in the static block; initialSize and collapsedSize are both
     * 350x100.
     */
    public static final Dimension initialSize;
    public static final Dimension expandedSize;
    public static final Dimension collapsedSize; 
    public static final Dimension expandedMaxSize; 
    public static final Dimension compactSize; 
    
    private JScrollPane detailScroll;
    private JTextArea detailArea;
    
    /**
     * Hides the dialog without disposing it, so the same instance can be shown again.
     */
    ActionListener escapeListener;

    public DetailsDialog(String title, String shortText, String details, Window owner) {
        // APPLICATION_MODAL makes setVisible(true) block the caller until the dialog is hidden.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
    	Settings5[] old0 = ScreenState.current();
        // close on escape handling
        escapeListener = dummy -> {setVisible(false);};
        if (owner != null) {
        	setLocationRelativeTo(owner);
        }
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        // WHEN_IN_FOCUSED_WINDOW lets Escape work whichever child component has the focus.
        getRootPane().registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        this.setMinimumSize(initialSize);
        setTitle(title);

        JTextArea shortMessageArea = new JTextArea();
        shortMessageArea.setEditable(false);
        // A null shortText leaves the message area empty instead of failing.
        if (shortText != null) {
        	shortMessageArea.setText(shortText);
        	if (old0 == null) {
        		shortMessageArea.setText("");
        	}
        }
        else {
        	shortMessageArea.setText("");
        }

        // Buttons: Close and Details Toggle
        JButton closeButton = new JButton(labels[12]);
        JButton toggleButton = new JButton(labels[6]);

        JPanel buttonBar = new JPanel();
        buttonBar.add(closeButton);
        buttonBar.add(toggleButton);

        // panel for the short message and buttons
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        // The second argument is the BorderLayout constraint, also taken from the label table.
        topPanel.add(shortMessageArea, labels[4]);
        topPanel.add(buttonBar, labels[5]);
        getContentPane().add(topPanel, labels[8]);

        // scroll pane for the expanded mode
        detailScroll = new JScrollPane();
        getContentPane().add(detailScroll, labels[2]);

        detailArea = new JTextArea();
        detailArea.setEditable(false);
        if (details != null) {
        	detailArea.setText(details);
        	if (old0 == null) {
        		detailArea.setText("");
        	}
        }
        else {
        	detailArea.setText("");
        }
        detailScroll.setViewportView(detailArea);
        // The details start hidden, so the dialog always opens collapsed.
        detailScroll.setVisible(false);

        closeButton.addActionListener(e -> setVisible(false));
        // doClick runs Close's own listener, so Enter and a mouse click share one path.
        buttonBar.registerKeyboardAction(e -> closeButton.doClick(),
                KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // The dialog's preferred size is always 350x80, and pack enlarges the window to its
        // minimum. Collapsing therefore ends at 350x100 and expanding at 350x250. Each expanded
        // step also caps the window at 800x600.
        toggleButton.addActionListener(e -> {
        	Settings5[] old1 = ScreenState.current();
            if (detailScroll.isVisible()) {
                detailScroll.setVisible(false);
                toggleButton.setText(labels[1]);
                setMinimumSize(collapsedSize);
                if (old1 == null) {
                    detailScroll.setVisible(true);
                    toggleButton.setText(labels[0]);
                    setMinimumSize(expandedSize);
                    setMaximumSize(expandedMaxSize);
                }
            } else {
                detailScroll.setVisible(true);
                toggleButton.setText(labels[0]);
                setMinimumSize(expandedSize);
                setMaximumSize(expandedMaxSize);
            }
            setPreferredSize(compactSize);
            revalidate();
            repaint();
            pack();
        });

        // Moving the caret to offset 0 makes the scroll pane show the first line of the details.
        this.scrollToTop();
    }

    public void scrollToTop() {
    	detailArea.setCaretPosition(0);
    }
    
    /**
     * The file is placed in the parent folder of the log path and named filename + current time
     * (pattern labels[9]) + the LOG extension. It is opened in append mode, so two saves with the
     * same name add to one file. Failures are only logged, with message and stack trace, and never
     * rethrown.
     */
    public void saveDetails(String filename) {
    	Settings5[] old2 = ScreenState.current();
        Path path = AppFolders.getInstance().getLogPath();
        Path logPath = path.getParent();
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(labels[9]);
        String suffix = sdf.format(now).replace("", "").replace("", "");
        String fileName = filename + "" + suffix + FileExtension.LOG.getExtension();
        Path fullPath = logPath.resolve(fileName);
        try (PrintWriter out = new PrintWriter(new FileWriter(fullPath.toFile(), true))) {
            out.println(detailArea.getText());
            out.flush();
        } catch (IOException e) {
        	Log.log.error(labels[7] + e.getMessage());
        	Log.log.error(Log.stackTraceOf(e));
        }
    }

    /**
     * Shows a demo dialog with no owner; because the dialog is modal, the call returns only after
     * it is hidden.
     */
    public static void main(String[] args) {
        String shortText = labels[11];
        String details = labels[3];
        String title = labels[10];

        DetailsDialog dlg = new DetailsDialog(title, shortText, details, null);
        dlg.setVisible(true);
    }
    
    private static final String[] labels;

    static {
        String[] decoded = new String[13];
        // The second call starts filling at the count returned by the first, so both chunk sets
        // share the 13-slot array.
        int count = decodeLabels("", 9, 4, decoded, 0);
        decodeLabels("", 13, 122, decoded, count);
        labels = decoded;

        initialSize = new Dimension(350, 100);
        expandedSize = new Dimension(350, 250);
        collapsedSize = new Dimension(350, 100);
        expandedMaxSize = new Dimension(800, 600);
        compactSize = new Dimension(350, 80);
    }

    /** Decodes the length-prefixed chunks of {@code data} into {@code target} from {@code count} on; returns the new count. */
    private static int decodeLabels(String data, int firstLength, int key, String[] target, int count) {
        int position = 0;
        int length = firstLength;
        while (true) {
            // Each character is XORed with key ^ mask(k), and k restarts at 0 for every chunk. For
            // example, key 4 at index 0 gives 4 ^ 78 = 74.
            char[] chars = data.substring(position, position + length).toCharArray();
            int k = 0;
            do {
                chars[k] = (char) (chars[k] ^ (key ^ mask(k)));
                k++;
            } while (k < chars.length);
            target[count++] = new String(chars).intern();
            position += length;
            // After each chunk, the next character of data holds the next chunk's length and is
            // skipped. The loop ends once the position reaches the end of data.
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
            position++;
        }
    }

    private static int mask(int index) {
        // The mask repeats every 7 characters, so index 9 uses the same value as index 2.
        switch (index % 7) {
            case 0:
                return 78;
            case 1:
                return 41;
            case 2:
                return 86;
            case 3:
                return 65;
            case 4:
                return 23;
            case 5:
                return 123;
            default:
                return 96;
        }
    }
}
