package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import catalog.Catalog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.json.Json;
import javax.json.JsonWriter;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class PathPickerDialog extends JDialog implements MouseListener, KeyHandler {
    private static final long serialVersionUID = 1L;
    ActionListener exportAction = this::onExportEvent;
    private final AppContext2 controller;
    private final ResourceLocator locator;
    private final Session2 context;
    private JLabel iconLabel;
    private JLabel nameLabel;
    private JLabel pathLabel;
    private JButton favoriteButton;
    private JRadioButton smallRadio;
    private JRadioButton mediumRadio;
    private JRadioButton largeRadio;
    @NonNull
    private Path selectedPath = FileUtil.DEFAULT_PATH;
    private boolean confirmed = false;
    private FilterPanel filterPanel = null;
    private JPanel tablePanel = null;
    private final ButtonGroup sizeGroup = new ButtonGroup();
    private JTextField pathField;
    @Nullable
    private Record2 initialSelection;
    @Nullable
    protected ItemTreeTable treeTable = null;
    private static final String[] strings;
    private static final String resourceKey;
    
    public PathPickerDialog(@Nullable final Window parent, @NonNull final AppContext2 controller, @NonNull final Session2 system, @NonNull final ResourceLocator locator, @Nullable final Record2 initial) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        this.locator = Objects.<ResourceLocator>requireNonNull(locator);
        this.controller = Objects.<AppContext2>requireNonNull(controller);
        this.context = Objects.<Session2>requireNonNull(system);
        this.initialSelection = initial;
    }
    
    public PathPickerDialog build() {
        this.setDefaultCloseOperation(2);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(PathPickerDialog.class.getResource(PathPickerDialog.strings[62])));
        this.setTitle(Messages.format(PathPickerDialog.strings[55], new Object[0]));
        this.addWindowListener(new WindowCloser(this));
        final Catalog catalog = this.controller.getCatalog();
        final TreeTableModel stateManager = this.createTreeModel(catalog);
        final KeyStroke keystroke = KeyStroke.getKeyStroke(27, 0);
        this.getRootPane().registerKeyboardAction(this.exportAction, keystroke, 2);
        this.setBounds(100, 100, 700, 600);
        this.getContentPane().setLayout(new MigLayout(PathPickerDialog.strings[19], PathPickerDialog.strings[9], PathPickerDialog.strings[72]));
        this.getContentPane().add(this.createPathPanel(), PathPickerDialog.strings[69]);
        final String path = (this.initialSelection == null) ? PathPickerDialog.strings[30] : this.initialSelection.getKey();
        final Mesh rootNode = stateManager.findNode(catalog.find(path), null);
        this.treeTable.selectNode(rootNode);
        this.getContentPane().add(this.createFooterPanel(), PathPickerDialog.strings[76]);
        this.refreshPreview();
        return this;
    }
    
    private JPanel createPathPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(PathPickerDialog.strings[46], PathPickerDialog.strings[48], PathPickerDialog.strings[50]));
        this.pathField = new JTextField();
        this.pathField.setEditable(false);
        panel.add(this.pathField, PathPickerDialog.strings[32]);
        final JButton button = new JButton();
        button.setIcon(IconLoader.load(PathPickerDialog.strings[71], PathPickerDialog.strings[29], 24));
        button.setMaximumSize(new Dimension(30, 30));
        button.addActionListener(event -> Data.openFolder(this.getPathFromField()));
        button.setToolTipText(Messages.format(PathPickerDialog.strings[53], new Object[0]));
        panel.add(button, PathPickerDialog.strings[2]);
        return panel;
    }
    
    private JPanel createFooterPanel() {
        final JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(1, null, null));
        panel.setLayout(new MigLayout("", PathPickerDialog.strings[1], PathPickerDialog.strings[4]));
        panel.add(this.createTreePanel(), PathPickerDialog.strings[6]);
        this.createTablePanel();
        panel.add(this.tablePanel, PathPickerDialog.strings[47]);
        panel.add(this.createInfoPanel(), PathPickerDialog.strings[8]);
        panel.add(this.createSizePanel(), PathPickerDialog.strings[13]);
        return panel;
    }
    
    private JPanel createTreePanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(PathPickerDialog.strings[19], PathPickerDialog.strings[43], PathPickerDialog.strings[75]));
        (this.filterPanel = new FilterPanel(this.controller, ItemTreeTable.FILTER_MODE)).setTable(this.treeTable);
        panel.add(this.filterPanel, PathPickerDialog.strings[56]);
        return panel;
    }
    
    private void createTablePanel() {
        (this.tablePanel = new JPanel()).setLayout(new MigLayout(PathPickerDialog.strings[19], PathPickerDialog.strings[23], PathPickerDialog.strings[68]));
        final JScrollPane scroll_pane = new JScrollPane(this.treeTable);
        this.treeTable.setHorizontalScrollEnabled(true);
        this.tablePanel.add(scroll_pane, PathPickerDialog.strings[69]);
        this.treeTable.addMouseListener(new TableMouseHandler(this));
    }
    
    private JPanel createInfoPanel() {
        final JPanel panel = new JPanel();
        panel.setBorder(new EtchedBorder(1, null, null));
        panel.setLayout(new MigLayout(PathPickerDialog.strings[19], PathPickerDialog.strings[9], PathPickerDialog.strings[14]));
        this.nameLabel = new JLabel("");
        this.nameLabel.setFont(new Font(PathPickerDialog.strings[31], 1, 11));
        (this.favoriteButton = new JButton("")).setBorderPainted(false);
        this.favoriteButton.setContentAreaFilled(false);
        this.favoriteButton.setFocusPainted(false);
        this.favoriteButton.setOpaque(false);
        this.favoriteButton.setFont(this.favoriteButton.getFont().deriveFont(25.0f));
        this.favoriteButton.setForeground(this.getSelection().isMarked() ? Color.ORANGE : Color.GRAY);
        this.favoriteButton.addActionListener(event -> {
            final String id = SettingsDialog2.getActiveId();
            if (this.getSelection().isMarked()) {
                this.favoriteButton.setForeground(Color.GRAY);
                this.getSelection().setMarked(false);
                this.favoriteButton.setSelected(false);
                this.favoriteButton.setToolTipText(Messages.format(PathPickerDialog.strings[44], new Object[0]));
                if (id != null) {
                    return;
                }
            }
            this.favoriteButton.setForeground(Color.ORANGE);
            this.getSelection().setMarked(true);
            this.favoriteButton.setSelected(true);
            this.favoriteButton.setToolTipText(Messages.format(PathPickerDialog.strings[58], new Object[0]));
        });
        final JPanel top = new JPanel(new MigLayout(PathPickerDialog.strings[77], PathPickerDialog.strings[10], PathPickerDialog.strings[34]));
        top.add(this.nameLabel, PathPickerDialog.strings[51]);
        top.add(this.favoriteButton);
        panel.add(top, PathPickerDialog.strings[22]);
        (this.pathLabel = new JLabel("")).setFont(new Font(PathPickerDialog.strings[52], 2, 10));
        panel.add(this.pathLabel, PathPickerDialog.strings[39]);
        (this.iconLabel = new JLabel(Messages.format(PathPickerDialog.strings[18], new Object[0]))).setHorizontalAlignment(0);
        panel.add(this.iconLabel, PathPickerDialog.strings[25]);
        panel.add(this.createActionPanel(), PathPickerDialog.strings[70]);
        return panel;
    }
    
    private JPanel createActionPanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(PathPickerDialog.strings[59], PathPickerDialog.strings[66], PathPickerDialog.strings[63]));
        final JButton exportButton = new JButton(Messages.format(this.hasInitialSelection() ? PathPickerDialog.strings[33] : PathPickerDialog.strings[42], new Object[0]));
        if (this.hasInitialSelection()) {
            exportButton.setIcon(IconLoader.load(PathPickerDialog.strings[64], PathPickerDialog.strings[24], 16));
        }
        panel.add(exportButton, PathPickerDialog.strings[27]);
        exportButton.addActionListener(event -> this.exportDefault());
        exportButton.setActionCommand(PathPickerDialog.strings[35]);
        if (this.hasInitialSelection()) {
            final JButton choose = new JButton(Messages.format(PathPickerDialog.strings[49], new Object[0]));
            choose.setIcon(IconLoader.load(PathPickerDialog.strings[64], PathPickerDialog.strings[28], 16));
            panel.add(choose, PathPickerDialog.strings[26]);
            choose.addActionListener(event -> this.confirmSelection());
            choose.setActionCommand(PathPickerDialog.strings[45]);
            this.getRootPane().setDefaultButton(choose);
        }
        return panel;
    }
    
    private JPanel createSizePanel() {
        final JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(PathPickerDialog.strings[21], PathPickerDialog.strings[16], PathPickerDialog.strings[78]));
        panel.add(new JLabel(Localizer.get(PathPickerDialog.strings[36])), PathPickerDialog.strings[0]);
        (this.smallRadio = new JRadioButton(Localizer.get(PathPickerDialog.strings[11]))).addActionListener(event -> this.updateRowHeight());
        this.smallRadio.setSelected(true);
        this.sizeGroup.add(this.smallRadio);
        panel.add(this.smallRadio, PathPickerDialog.strings[73]);
        (this.mediumRadio = new JRadioButton(Localizer.get(PathPickerDialog.strings[38]))).addActionListener(event -> this.updateRowHeight());
        this.sizeGroup.add(this.mediumRadio);
        panel.add(this.mediumRadio, PathPickerDialog.strings[5]);
        (this.largeRadio = new JRadioButton(Localizer.get(PathPickerDialog.strings[61]))).addActionListener(event -> this.updateRowHeight());
        this.sizeGroup.add(this.largeRadio);
        panel.add(this.largeRadio, PathPickerDialog.strings[67]);
        return panel;
    }
    
    final boolean hasInitialSelection() {
        return this.initialSelection != null;
    }
    
    public final CatalogItem showDialog() {
        try {
            this.confirmed = false;
            this.restoreState();
            this.setLocationRelativeTo(this.getParent());
            EventBus.getInstance().register(this);
            this.tablePanel.requestFocus();
            this.setVisible(true);
        }
        catch (Exception e) {
            Log2.LOG.error(PathPickerDialog.strings[12], e.getMessage());
        }
        try {
            return this.confirmed ? this.getSelection() : null;
        }
        catch (Exception ex) {
            throw rethrow(wrap(ex));
        }
    }
    
    public boolean isConfirmed() {
        return this.confirmed;
    }
    
    public CatalogItem getSelection() {
        return this.treeTable.getSelectedItem();
    }
    
    @NonNull
    protected Path getPathFromField() {
        return Paths.get(this.pathField.getText());
    }
    
    private boolean setPathText(@Nullable final String text) {
        if (text == null) {
            return false;
        }
        this.pathField.setText(text);
        return true;
    }
    
    public boolean acceptPathField() {
        final Path text = this.getPathFromField();
        if (text.equals(this.selectedPath)) {
            return true;
        }
        final File f = text.toFile();
        if (f.exists()) {
            return this.selectPath(f.toPath());
        }
        return false;
    }
    
    public boolean selectPath(final Path path) {
        this.setCursor(new Cursor(3));
        this.loadPath(path);
        this.setCursor(new Cursor(0));
        return true;
    }
    
    private void restoreState() {
        try {
            this.loadFromStore();
            this.updateRowHeight();
        }
        catch (Exception e) {
            Log2.LOG.error(PathPickerDialog.strings[7], e.getMessage());
        }
    }

    private String currentFormat() {
        final String activeId = SettingsDialog2.getActiveId();
        String format = "";
        if (this.smallRadio.isSelected()) {
            format = PathPickerDialog.strings[79];
            if (activeId != null) {
                return format;
            }
        }
        if (this.largeRadio.isSelected()) {
            format = PathPickerDialog.strings[57];
            if (activeId != null) {
                return format;
            }
        }
        format = PathPickerDialog.strings[60];
        return format;
    }
    
    
    private void saveFormat() {
        final String format = this.currentFormat();
        this.context.setRowMode(format);
    }
    
    private void updateRowHeight() {
        int height = 20;
        final String activeId = SettingsDialog2.getActiveId();
        if (this.smallRadio.isSelected()) {
            height = 16;
            if (activeId != null) {
                this.treeTable.setRowHeight(height + height / 2);
                return;
            }
        }
        if (this.largeRadio.isSelected()) {
            height = 26;
        }
        this.treeTable.setRowHeight(height + height / 2);
    }
    
    private void loadFromStore() {
        final Camera profile = App.getInstance().getCamera();
        final String activeId = SettingsDialog2.getActiveId();
        this.setPathText(this.context.getDirectory(profile).toString());
        final String format = this.context.getRowMode();
        if (format.equals(PathPickerDialog.strings[41])) {
            this.smallRadio.setSelected(true);
            if (activeId != null) {
                return;
            }
        }
        if (format.equals(PathPickerDialog.strings[74])) {
            this.largeRadio.setSelected(true);
            if (activeId != null) {
                return;
            }
        }
        this.mediumRadio.setSelected(true);
    }
    
    @Override
    public void dispose() {
        EventBus.getInstance().unregister(this);
        super.dispose();
    }
    
    @Override
    public boolean handleKey(final KeyEvent event) {
        return true;
    }
    
    final void confirmSelection() {
        this.confirmed = true;
        final String format = this.currentFormat();
        this.context.setRowMode(format);
        final Camera profile = App.getInstance().getCamera();
        this.context.applyTo(profile);
        this.dispose();
        this.filterPanel.reset();
        this.refreshPreview();
    }
    
    public void loadPath(final Path newPath) {
        this.setPathText(this.controller.toDisplayPath(newPath));
    }
    
    private TreeTableModel createTreeModel(final Catalog catalog) {
        final String[] columnNames = { PathPickerDialog.strings[3] };
        final String activeId = SettingsDialog2.getActiveId();
        final String[] expandedPaths = { PathPickerDialog.strings[20] };
        final Mesh baseNode = catalog.getRoot();
        final TreeTableModel stateManager = new TreeTableModel(baseNode, Arrays.asList(columnNames), Arrays.asList(expandedPaths));
        stateManager.addTreeModelListener(new TreeModelHandler());
        final int rowHeight = 23;
        final List<String> styles = new ArrayList<String>();
        styles.add(PathPickerDialog.strings[15]);
        final ItemTreeCellRenderer cellRenderer = new ItemTreeCellRenderer(styles, PathPickerDialog.strings[17], 500, rowHeight);
        if (this.treeTable == null) {
            (this.treeTable = new ItemTreeTable(stateManager, cellRenderer, rowHeight)).setSortable(true);
            this.treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
            this.treeTable.setAutoResizeMode(0);
            catalog.attach(this.treeTable);
            this.treeTable.applySettings(this.controller.getTableSettings());
            this.treeTable.addMouseListener(this);
            if (activeId != null) {
                return stateManager;
            }
        }
        this.treeTable.setTreeTableModel(stateManager);
        this.treeTable.setTreeCellRenderer(cellRenderer);
        this.treeTable.getColumnModel().getColumn(0).setPreferredWidth(200);
        return stateManager;
    }
    
    private boolean writeJson(final Map<String, Object> config, final File file) {
		SettingsDialog2.getActiveId();

		try (OutputStream fos = new FileOutputStream(file);
				JsonWriter writer = Json.createWriterFactory(config).createWriter(fos)) {
			final Catalog catalog = Application2.getInstance().getCatalog();
			catalog.write(writer);
			final List<CatalogItem> out = catalog.getItems();
			this.controller.getWorkspace().getLibrary().getIndex().update(out);
			RadioOptionsPanel.getPreviewPanel().unload(RadioOptionsPanel.getItems());
			RadioOptionsPanel.getPreviewPanel().load(RadioOptionsPanel.getItems());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
    
    final void exportDefault() {
        this.confirmed = false;
        this.saveFormat();
        final Camera profile = App.getInstance().getCamera();
        final Path output = AppPaths.getInstance().getConfigDir().resolve(PathPickerDialog.strings[40]);
        final Map<String, Object> config = new HashMap<>(1);
        config.put(PathPickerDialog.strings[37], true);
        this.writeJson(config, output.toFile());
        this.context.applyTo(profile);
        this.filterPanel.reset();
        this.dispose();
    }
    
    private void refreshPreview() {
        try {
            final Camera profile = App.getInstance().getCamera();
            final Path basePath = this.context.getDirectory(profile);
            try {
                if (CollectionUtil.isEmpty(this.selectedPath)) {
                    this.selectedPath = basePath;
                }
            }
            catch (Exception ex) {
                throw wrap(ex);
            }
            final CatalogItem selected = this.getSelection();
            final boolean hasSelection = selected != null;
            this.nameLabel.setVisible(hasSelection);
            this.pathLabel.setVisible(hasSelection);
            this.iconLabel.setVisible(hasSelection);
            if (hasSelection) {
                final String path = TextUtils.lastSegment(selected.getFileName().toString(), '\u2605').trim();
                final String fullPath = basePath.resolve(path).toString();
                final String name = TextUtils.lastSegment(selected.getTitle(), '\u2605').trim();
                this.nameLabel.setText(name);
                this.pathLabel.setText(path);
                this.pathLabel.setToolTipText(fullPath);
                this.iconLabel.setText("");
                this.iconLabel.setIcon(selected.getIcon());
                this.iconLabel.setToolTipText(fullPath);
                this.favoriteButton.setForeground(this.getSelection().isMarked() ? Color.ORANGE : Color.GRAY);
                this.favoriteButton.setToolTipText(this.getSelection().isMarked() ? Messages.format(PathPickerDialog.strings[54], new Object[0]) : Messages.format(PathPickerDialog.strings[65], new Object[0]));
                this.favoriteButton.setSelected(!this.getSelection().isMarked());
                this.confirmed = true;
            }
        }
        catch (Exception e) {
            Log2.LOG.debug(Log2.describe(e));
            this.confirmed = false;
        }
    }
    
    @Override
    public void mouseReleased(final MouseEvent e) {
        this.refreshPreview();
    }
    
    @Override
    public void mouseClicked(final MouseEvent e) {
    
    }
    
    @Override
    public void mousePressed(final MouseEvent e) {
    
    }
    
    @Override
    public void mouseEntered(final MouseEvent e) {
    
    }
    
    @Override
    public void mouseExited(final MouseEvent e) {
    
    }
    
    private void onExportEvent(final ActionEvent event) {
        this.exportDefault();
    }
    
    private static Exception wrap(final Exception exception) {
        return exception;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    // Decodes the string table.
    static {
        final String[] namespaceRegistry = new String[80];
        int slotIndex = 0;
        String lastSeen = "";
        int scanned = "".length();
        char codeUnit = '\b';
        int cursor = -1;
        l1: while (true) {
            int threshold = 85;
            cursor++;
            String chunk = lastSeen.substring(cursor, cursor + codeUnit);
            int matchState = -1;
            while (true) {
                final int stateHolder = matchState;
                final char[] blockBuffer = chunk.toCharArray();
                final int blockLen = blockBuffer.length;
                int localIndex = 0;
                boolean blockDone = blockLen > 1;
                while (true) {
                    if (blockDone) {
                        if (blockLen <= localIndex) {
                            final String decoded = new String(blockBuffer).intern();
                            switch (stateHolder) {
                                default: {
                                    namespaceRegistry[slotIndex++] = decoded;
                                    cursor += codeUnit;
                                    if (cursor < scanned) {
                                        codeUnit = lastSeen.charAt(cursor);
                                        continue l1;
                                    }
                                    lastSeen = "";
                                    scanned = "".length();
                                    codeUnit = '\u0002';
                                    cursor = -1;
                                    break;
                                }
                                case 0: {
                                    namespaceRegistry[slotIndex++] = decoded;
                                    cursor += codeUnit;
                                    if (cursor < scanned) {
                                        codeUnit = lastSeen.charAt(cursor);
                                        break;
                                    }
                                    strings = namespaceRegistry;
                                    resourceKey = PathPickerDialog.strings[64];
                                    break l1;
                                }
                            }
                            threshold = 127;
                            cursor++;
                            chunk = lastSeen.substring(cursor, cursor + codeUnit);
                            matchState = 0;
                            break;
                        }
                        blockDone = false;
                    }
                    else {
                        while (true) {
                            final int maskKey;
                            switch (localIndex % 7) {
                                case 0: {
                                    maskKey = 22;
                                    break;
                                }
                                case 1: {
                                    maskKey = 11;
                                    break;
                                }
                                case 2: {
                                    maskKey = 71;
                                    break;
                                }
                                case 3: {
                                    maskKey = 117;
                                    break;
                                }
                                case 4: {
                                    maskKey = 11;
                                    break;
                                }
                                case 5: {
                                    maskKey = 28;
                                    break;
                                }
                                default: {
                                    maskKey = 35;
                                    break;
                                }
                            }
                            blockBuffer[localIndex] = (char) (blockBuffer[localIndex] ^ (threshold ^ maskKey));
                            ++localIndex;
                            if (threshold != 0) {
                                blockDone = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
