/*
 * Builds a Swing window that reports on a document source: a status line, a clickable file label,
 * and a scrollable list of grouped page entries with a cancel button. Every caption and layout
 * constraint comes from the TEXT table, which the static initializer fills once by running
 * length-prefixed chunks through decodeInto and decode. The constructor builds the whole window,
 * but it only appears once show is called. setMessage and setMessageLines share statusLabel with
 * getMessage, and get hands out the frame for callers that need it directly.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.util.Strings;

public class MessageDialog implements Supplier<JFrame>
{
    final  JFrame         frame;
    private JPanel        contentPanel;
    private JLabel        statusLabel;
    private JLabel        fileLabel;

    /**
     * Indexed by position; the constructor reads fixed slots, so any reordering of the decoded
     * chunks changes which caption or constraint each component receives.
     */
    private static final String[] TEXT;

    static
    {
        String[] strings = new String[18];
        // The second call starts writing at the count returned by the first, so both decoded runs
        // land contiguously in the same 18-slot array.
        int count = decodeInto(strings, 0, "", 6, 119);
        decodeInto(strings, count, "", 25, 58);
        TEXT = strings;
    }

    /**
     * Decodes the length-prefixed chunks of the given data into the target array,
     * starting at the given count, and returns the new count.
     */
    private static int decodeInto(String[] target, int count, String data, int firstLength, int key)
    {
        // The first chunk uses firstLength; after that, the char at each chunk boundary gives the
        // next chunk's length and is skipped. Decoding stops once position reaches the data
        // length, and the new count is returned.
        int length = data.length();
        int chunkLength = firstLength;
        int position = 0;
        while(true)
        {
            target[count++] = decode(data.substring(position, position + chunkLength), key);
            position += chunkLength;
            if(position >= length)
                return count;
            chunkLength = data.charAt(position);
            position++;
        }
    }

    private static String decode(String piece, int key)
    {
        char[] chars = piece.toCharArray();
        int index = 0;
        do
        {
            // Each char is XORed with key combined with a mask that cycles every seven positions,
            // so the char at index 8 uses mask(1).
            chars[index] = (char) (chars[index] ^ (key ^ mask(index % 7)));
            index++;
        }
        while(index < chars.length);
        // Interning returns the canonical instance, so equal decoded captions share one String
        // object.
        return new String(chars).intern();
    }

    private static int mask(int position)
    {
        switch(position)
        {
            case 0:
                return 118;
            case 1:
                return 86;
            case 2:
                return 72;
            case 3:
                return 126;
            case 4:
                return 18;
            case 5:
                return 34;
            default:
                return 51;
        }
    }

    public MessageDialog(Component parent, DocumentSource documentSource)
    {
        int pageSize = documentSource.getNumber();
        frame = new JFrame(TEXT[6] + pageSize + TEXT[11]);

        contentPanel = new JPanel();
        frame.setContentPane(contentPanel);
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new MigLayout("", TEXT[0], TEXT[12]));

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        JPanel upperPanel = new JPanel();
        upperPanel.setLayout(new MigLayout("", TEXT[17], TEXT[9]));
        contentPanel.add(upperPanel, TEXT[10]);

        statusLabel = new JLabel(TEXT[8]);
        upperPanel.add(statusLabel, TEXT[3]);

        Path fileName = documentSource.getFile().getFileName();
        String title = String.valueOf(fileName);
        fileLabel = new JLabel(TEXT[13] + title + TEXT[14]);
        fileLabel.setToolTipText(documentSource.getFile().toString());
        upperPanel.add(fileLabel, TEXT[2]);
        fileLabel.addMouseListener(new FileLabelListener(this, documentSource));

        JPanel centerPanel = new JPanel();
        JScrollPane scrollPane = new JScrollPane(centerPanel);
        scrollPane.setViewportBorder(new LineBorder(new Color(0, 0, 0)));
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JScrollBar vertBar = scrollPane.getVerticalScrollBar();
        int unitIncrement = vertBar.getUnitIncrement();
        // Multiplies the scroll step by ten so that mouse-wheel and arrow scrolling move through
        // the entry list faster.
        vertBar.setUnitIncrement(unitIncrement * 10);
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));

        int number = documentSource.getNumber();
        // Sets the status text only after statusLabel has been created above, because
        // setMessageLines writes to that label.
        setMessage(TEXT[4] + number);

        populateEntries(documentSource.getPageIndex(), centerPanel);

        // Glue added after the groups takes up the leftover vertical space, keeping the groups
        // packed at the top of the scroll view.
        centerPanel.add(Box.createVerticalGlue());

        contentPanel.add(scrollPane, TEXT[5]);
        
        JLabel labelTop = new JLabel(TEXT[16]);
        labelTop.setHorizontalAlignment(SwingConstants.CENTER);
        scrollPane.setColumnHeaderView(labelTop);

        JPanel bottomPanel = new JPanel();
        contentPanel.add(bottomPanel, TEXT[7]);

        boolean devMode = MainWindow.isDevMode();
        bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
        bottomPanel.add(Box.createHorizontalGlue());
        JButton btnCancel = new JButton(Messages.format(TEXT[15]));
        // Only hides the frame, so the window and its contents survive and show can redisplay
        // them.
        btnCancel.addActionListener(e -> frame.setVisible(false));
        bottomPanel.add(btnCancel);

        // Size the window
        frame.pack();
        frame.setLocationRelativeTo(parent);
        // Overrides the packed size with a share of the screen; for example, a 1920x1080 screen
        // gives a 640x720 window. Because this follows setLocationRelativeTo, the position was
        // computed for the packed size.
        frame.setSize(new Dimension(screenSize.width / 3, 2 * screenSize.height / 3));

        if(Diagnostics.current() != null)
            MainWindow.setDevMode(!devMode);
    }

    /**
     * Shows this window.
     */
    public void show()
    {
        frame.setVisible(true);
        frame.toFront();
        frame.repaint();
        frame.requestFocus();
    }

    /**
     * Walks the kinds in EntryKind declaration order and adds one group panel per kind that has at
     * least one entry not marked skipped. A null index is logged and leaves the panel without
     * groups.
     */
    private void populateEntries(PageIndex entries, JPanel centerPanel)
    {
        for(EntryKind kind : EntryKind.values())
        {
            if(null == entries)
            {
                Log2.logger.error(TEXT[1]);
                return;
            }

            // Put any entries of this kind in a list, and then make them into a group
            List<PageEntry> thisKind = entries.entriesOf(kind);
            List<PageEntry> keptOfThisKind = new ArrayList<>();
            int countOfThisKFind = 0;
            for(PageEntry entry : thisKind)
            {
                if(entry.isSkipped())
                    continue;

                countOfThisKFind++;
                keptOfThisKind.add(entry);
            }

            if(0 != countOfThisKFind)
                addGroup(centerPanel, kind, countOfThisKFind, keptOfThisKind);
        }
    }

    /**
     * Builds the group text from the count, then one name-and-ids segment for each run of
     * consecutive entries that share a key. For example, keys A, A, B with ids 1, 2, 3 give A with
     * [1, 2] and then B with [3]. Only neighbouring entries merge, so A, B, A yields three
     * segments.
     */
    private void addGroup(JPanel centerPanel, EntryKind kind, int pagesOfThisKind, List<PageEntry> entries)
    {
        EntryGroupPanel panel = new EntryGroupPanel(kind);

        StringBuilder sb = new StringBuilder();

        boolean devMode = MainWindow.isDevMode();

        List<Integer> ids = new ArrayList<>();
        String name = "";

        sb.append(EntryGroupPanel.formatCount(pagesOfThisKind));

        for(PageEntry entry : entries)
        {
            if(!Strings.isEmpty(name) && !name.equals(entry.getKey() /* the key differs from the previous entry's */))
            {
                if(Strings.isNotEmpty(name))
                {
                    sb.append(EntryGroupPanel.formatName(name))
                            .append(EntryGroupPanel.formatIds(ids));
                }
                ids.clear();
            }

            // The id is added after any flush, so it starts the new run rather than joining the
            // finished one.
            ids.add(entry.getId());
            name = entry.getKey();
        }

        // Flushes the last run, which the loop never writes itself; callers pass at least one
        // entry, so this run is never empty.
        sb.append(EntryGroupPanel.formatName(name)).append(EntryGroupPanel.formatIds(ids));

        panel.setText(sb.toString());

        centerPanel.add(panel);
    }

    /**
     * Updates the message label to the specified text.
     *
     * @param message
     *            the message
     */
    public void setMessage(String message)
    {
        setMessageLines(new String[] { message });
    }

    public String getMessage()
    {
        return statusLabel.getText();
    }

    /**
     * Each element is followed by a newline, so after setMessage("x"), getMessage returns "x\n".
     */
    public void setMessageLines(String[] sets)
    {
        StringBuilder sb = new StringBuilder("");

        for(String set : sets)
        {
            sb.append(set + "\n");
        }

        statusLabel.setText(sb.toString());
        statusLabel.repaint();
    }

    @Override
    public JFrame get()
    {
        return frame;
    }
}
