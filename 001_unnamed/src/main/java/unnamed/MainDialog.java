package unnamed;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class MainDialog extends JFrame implements KeyHandler, MouseListener, NodeListener2 {
    protected JPanel contentPanel;
    protected MainWindow2 context;
    protected Controller settings = null;
    protected Application2 data = null;
    protected JPanel topPanel = new JPanel(),
            middlePanel = new JPanel(),
            bottomPanel = new JPanel();
    protected static final byte TOP_FLAG = 1;
    protected static final byte MIDDLE_FLAG = 1 << 1;
    protected static final byte BOTTOM_FLAG = 1 << 2;
    protected byte flags = 0;
    protected JButton okButton, cancelButton;
    private final EventListenerList listeners = new EventListenerList();
    private JScrollPane scrollPane;
    private static final String[] STRINGS;

    // the UI strings are stored encoded and decoded once when the class loads
    static {
        String[] decoded = new String[23];
        int count = 0;
        String[] chunks = { "", "" };
        char[] firstLengths = { '\u000e', '\u001f' };
        int[] keys = { 45, 100 };

        for (int chunk = 0; chunk < chunks.length; chunk++) {
            String encoded = chunks[chunk];
            int length = firstLengths[chunk];
            int position = 0;

            while (true) {
                char[] chars = encoded.substring(position, position + length).toCharArray();
                int index = 0;

                do {
                    int mask;

                    switch (index % 7) {
                        case 0: mask = 47; break;
                        case 1: mask = 80; break;
                        case 2: mask = 119; break;
                        case 3: mask = 118; break;
                        case 4: mask = 100; break;
                        case 5: mask = 32; break;
                        default: mask = 12; break;
                    }

                    chars[index] = (char) (chars[index] ^ (keys[chunk] ^ mask));
                    index++;
                } while (index < chars.length);

                decoded[count++] = new String(chars).intern();
                position += length;

                if (position >= encoded.length()) {
                    break;
                }

                // each following entry is prefixed by its length
                length = encoded.charAt(position);
                position++;
            }
        }

        STRINGS = decoded;
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(new NoOpRunnable());
    }

    public MainWindow2 getContext() {
        return context;
    }

    public Controller getSettings() {
        return settings;
    }

    public Application2 getData() {
        return data;
    }

    protected boolean hasFlag(byte flag) {
        boolean result = false;

        if ((flags & flag) != 0) {
            result = true;
        }

        return result;
    }

    public void addListener(NodeListener2 listener) {
        listeners.add(NodeListener2.class, listener);
    }

    public void removeListener(NodeListener2 listener) {
        listeners.remove(NodeListener2.class, listener);
    }

    public NodeListener2[] getListeners() {
        return listeners.getListeners(NodeListener2.class);
    }

    public MainDialog(String name, MainWindow2 context, byte flags) {
        this.context = context;
        settings = this.context.getController();
        data = settings.getApplication();

        setTitle(name);
        setAlwaysOnTop(true);
        setBounds(100, 100, 450, 300);
        this.flags = flags;

        registerFocusTracker();
    }

    public void buildUi() {
        contentPanel = new JPanel();
        scrollPane = new JScrollPane(contentPanel);
        setContentPane(scrollPane);

        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        contentPanel.setLayout(new MigLayout("", STRINGS[6], STRINGS[0]));

        if (hasFlag(TOP_FLAG)) {
            initTopPanel();
        }

        if (hasFlag(MIDDLE_FLAG)) {
            initMiddlePanel();
        }

        if (hasFlag(BOTTOM_FLAG)) {
            initBottomPanel();
        }

        validate();
        repaint(50);
    }

    protected void initTopPanel() {
        topPanel.setLayout(new MigLayout("", STRINGS[8], STRINGS[22]));
        contentPanel.add(topPanel, STRINGS[4]);
        onTopPanelReady();
    }

    protected void onTopPanelReady() {}

    protected void initMiddlePanel() {
        middlePanel.setLayout(new MigLayout("", STRINGS[8], STRINGS[1]));
        contentPanel.add(middlePanel, STRINGS[17]);
        onMiddlePanelReady();
    }

    protected void onMiddlePanelReady() {}

    protected void initBottomPanel() {
        bottomPanel.setLayout(new MigLayout("", STRINGS[3], STRINGS[11]));
        contentPanel.add(bottomPanel, STRINGS[16]);
        initButtons();
        addOptionButton();
    }

    protected void initButtons() {
        createOkButton();
        createCancelButton();
    }

    private void createOkButton() {
        okButton = new JButton(STRINGS[13]);
        okButton.addActionListener(e -> {
            onOkPressed();
            setVisible(false);
        });
        bottomPanel.add(okButton, STRINGS[10]);
    }

    protected void onOkPressed() {}

    protected void createCancelButton() {
        cancelButton = new JButton(STRINGS[15]);
        cancelButton.addActionListener(e -> {
            onCancelPressed();
            setVisible(false);
        });

        bottomPanel.add(cancelButton, STRINGS[21]);
    }

    protected void onCancelPressed() {}

    private void addOptionButton() {
        String after = "", before = "";
        int size = 32;
        String label = STRINGS[9], tooltip = STRINGS[7];
        Messages messages = new Messages(null, buildTitle());
        JButton prefsButton = ButtonFactory.create(null, label, label, label, label, tooltip, null, new OptionHandler(this, after), messages, size);
        prefsButton.setSelected(false);
        bottomPanel.add(prefsButton, STRINGS[18]);
    }

    public String buildTitle() {
        String title, before = STRINGS[12];

        title = STRINGS[5] + STRINGS[14];

        if (before != null) {
            title += STRINGS[19] + before + STRINGS[2];
        }

        title += STRINGS[20];

        return title;
    }

    private void registerFocusTracker() {
        WindowFocusHandler2 tracker = new WindowFocusHandler2(this);
        addWindowFocusListener(tracker);
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean result = false;

        switch (keyCode) {
            case KeyEvent.VK_CONTROL: {
                break;
            }

            default: break;
        }

        result = true;

        return result;
    }

    @Override
    public void mouseClicked(MouseEvent e) {}

    @Override
    public void mousePressed(MouseEvent e) {}

    @Override
    public void mouseReleased(MouseEvent e) {}

    @Override
    public void mouseEntered(MouseEvent e) {}

    @Override
    public void mouseExited(MouseEvent e) {}

    @Override
    public void onCreated(ValueCellA item) {}

    @Override
    public void onChanged(ValueCellA item) {}

    @Override
    public void onSelected(ValueCellA item) {}

    @Override
    public void onExpanded(ValueCellA item) {}

    @Override
    public void onCollapsed(ValueCellA item) {}

    @Override
    public void onLocked(ValueCellA item) {}

    @Override
    public void onUnlocked(ValueCellA item) {}

    @Override
    public void onModified(ValueCellA item) {}

    @Override
    public void onDeleted(ValueCellA item) {}

    @Override
    public void onShown(ValueCellA item) {}

    @Override
    public void onHidden(ValueCellA item) {}

    @Override
    public void onFiltered(ValueCellA item) {}

    @Override
    public void onMoved(ValueCellA item) {
        boolean ready = EntryFrame.isReady();
        NodeListener2[] all = getListeners();
        int index = 0;

        // when not ready, the first listener is notified before any bounds check
        if (!ready) {
            all[index].onMoved(item);
            index++;
        }

        for (; index < all.length; index++) {
            all[index].onMoved(item);
        }
    }

    @Override
    public void onSorted(ValueCellA item) {}

    @Override
    public void onRenamed(ValueCellA item) {
        boolean ready = EntryFrame.isReady();
        NodeListener2[] all = getListeners();
        int index = 0;

        // when not ready, the first listener is notified before any bounds check
        if (!ready) {
            all[index].onRenamed(item);
            index++;
        }

        for (; index < all.length; index++) {
            all[index].onRenamed(item);
        }
    }

    @Override
    public void onOpened(ValueCellA item) {
        boolean ready = EntryFrame.isReady();

        if (getListeners() != null && getListeners().length > 0) {
            NodeListener2[] all = getListeners();
            int index = 0;

            if (!ready) {
                all[index].onOpened(item);
                index++;
            }

            for (; index < all.length; index++) {
                all[index].onOpened(item);
            }
        }
    }

    @Override
    public void onClosed(ValueCellA item) {}

    @Override
    public void onSaved(ValueCellA item) {
        boolean firstRun = EntryFrame.isFirstRun();

        if (getListeners() != null && getListeners().length > 0) {
            NodeListener2[] all = getListeners();
            int index = 0;

            if (firstRun) {
                all[index].onSaved(item);
                index++;
            }

            for (; index < all.length; index++) {
                all[index].onSaved(item);
            }
        }
    }

    @Override
    public void onLoaded(ValueCellA item) {}

    @Override
    public void onUpdated(ValueCellA item) {}

    @Override
    public void onRefreshed(ValueCellA item) {}

    @Override
    public void onStarted(ValueCellA item) {}

    @Override
    public void onStopped(ValueCellA item) {}
}
