/*
 * Shows a modal, fixed-size dialog listing one row per entry key, each row followed by a
 * separator, inside a vertically scrolling pane with a Close button below it. The constructor
 * stores the keys, and buildLayout sizes the window from its parent, or from fixed defaults when
 * there is no parent. buildLayout then calls createEntryPane, which passes each key to
 * AppContext4.resolve and wraps the result in an EntryRow. Layout constraints, the title and the
 * button text come from the static strings table, which must be filled before any instance is
 * built.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

/**
 * Modal dialog that shows one row per entry, each followed by a separator, inside a scroll pane.
 */
public class EntryListDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Keys are kept as the caller passed them and are only read later, by createEntryPane, which
     * iterates them once to build the rows.
     */
    private List<String> entries;
    /**
     * Assigned exactly once, at the end of the static initializer; the layout code reads entries
     * from it by fixed index.
     */
    private static final String[] strings;
    // Decodes the string table used by this class.
    static {
        // Each segment of data is decoded char by char, then interned and stored in the next slot
        // of the table.
        String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = 13;
        int pos = -1;
        int key = 17;
        boolean lastPart = false;
        while (true) {
            pos++;
            // pos was just advanced past the length character, so the substring starts at the
            // first character of the segment.
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 66;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 95;
                        break;
                    case 4:
                        mask = 63;
                        break;
                    case 5:
                        mask = 76;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                // Each char is XORed with key ^ mask, and the mask cycles through seven values by
                // position, so positions 0, 7, 14 and so on share a mask.
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character right after a segment gives the length of the next segment; the loop's
            // pos++ then steps over it.
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                strings = decoded;
                break;
            }
            // The second pass restarts with new data, length and key; the table is published only
            // after that pass ends.
            data = "";
            dataLength = data.length();
            segmentLength = 13;
            pos = -1;
            key = 3;
            lastPart = true;
        }
    }

    /**
     * Constructs a modal EntryListDialog.
     *
     * @param owner  the parent frame
     * @param context the context that resolves each entry
     * @param entries varargs of entry keys
     */
    public EntryListDialog(JFrame owner, AppContext4 context, String... entries) {
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        this(owner, context, Arrays.asList(entries));
    }

    /**
     * Constructs a modal EntryListDialog.
     *
     * @param owner  the parent frame
     * @param context the context that resolves each entry
     * @param entries  list of entry keys
     */
    public EntryListDialog(JFrame owner, AppContext4 context, List<String> entries) {
        // APPLICATION_MODAL makes setVisible(true) block the calling thread until the dialog is
        // disposed.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
        boolean flag = DebugFlags.isEnabled();
        this.entries = entries
        ;
        // entries must be assigned before this call because createEntryPane iterates it.
        buildLayout(context);
        boolean flag1 = flag;
        if(Diagnostics.getInstance() != null) DebugFlags.setEnabled(!flag1);
    }


    private void buildLayout(AppContext4 context) {
        boolean flag = DebugFlags.isActive();
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        boolean flag1 = flag;
        setTitle(strings[7]);
        getContentPane().setLayout(new MigLayout("", strings[10], 
                        strings[8]));
        setResizable(false);
        // With a parent and flag1 false, the window opens at the parent's corner with its size
        // capped at half the parent. Otherwise it falls through to the fixed 100,100 position with
        // a 512 by 512 cap.
        defaultBounds: {
            if (getParent() != null) {
                setBounds(getParent().getX(), getParent().getY(), 356, 356);
                setMaximumSize(new Dimension(getParent().getWidth() / 2, getParent().getHeight() / 2));
                if (!flag1) break defaultBounds;
            }
            setBounds(100, 100, 356, 356);
            setMaximumSize(new Dimension(512, 512));
        }
        // The entry pane is added before the Close button, so it comes first in the content pane's
        // MigLayout order.
        JScrollPane scrollEntriesPane = createEntryPane(context);
        getContentPane().add(scrollEntriesPane, strings[2]);

        JButton closeButton = new JButton(strings[1]);
        closeButton.addActionListener(arg0->dispose());
        getContentPane().add(closeButton, strings[6]);
        // pack resizes the window to its preferred size, replacing the 356 by 356 size set above.
        pack();
    }

    private JScrollPane createEntryPane(AppContext4 context) {
        JPanel panel = new JPanel();
        StringBuilder sb = new StringBuilder();
        boolean flag = DebugFlags.isEnabled();
        // build layout rows
        sb.append(strings[3]);
        // One row constraint is appended per entry; for three entries the spec is strings[3]
        // followed by three copies of strings[5].
        int row = 0;
        boolean flag1 = flag;
        // without the flag the first row is added before the size check
        boolean checkRows = flag1;
        while (!checkRows || row < entries.size()) {
            checkRows = true;
            sb.append(strings[5]);
            row++;
        }
        panel.setLayout(new MigLayout("", strings[4], sb.toString()));

        // Each entry uses two consecutive cell indexes, the row at an even index and its separator
        // at the next odd one; for three entries these are 0 through 5.
        int index = 0;
        Iterator<String> iterator = entries.iterator();
        // without the flag the first entry is read before hasNext is checked
        boolean checkEntries = flag1;
        while (!checkEntries || iterator.hasNext()) {
            checkEntries = true;
            String entry = iterator.next();
            EntryRow entryRow = new EntryRow(context.resolve(entry));
            panel.add(entryRow, String.format(strings[0], index++));

            JSeparator separator = new JSeparator();
            panel.add(separator, String.format(strings[9], index++));
        }
        
        JScrollPane scrollEntriesPane = new JScrollPane(panel);
        scrollEntriesPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollEntriesPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // With a parent of 800 by 600, the pane is capped at 800 by 300.
        if (getParent() != null) {
            scrollEntriesPane.setMaximumSize(new Dimension(getParent().getWidth(),
                    getParent().getHeight() / 2));
            if(flag1) return scrollEntriesPane;
        }
        scrollEntriesPane.setMaximumSize(new Dimension(356, 356));
        return scrollEntriesPane;
    }
}
