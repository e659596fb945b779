/*
 * Builds and shows one Swing window in which a tree-table of tags from the current session's asset
 * can be browsed and filtered, with a toolbar that starts file imports. A static initializer fills
 * a string table from length-prefixed chunks, and all labels, layout constraints and map keys read
 * from it by index. open creates the window on first use and re-shows it afterwards; the
 * constructor wires the tree table, filter panel and toolbar and publishes them in Settings.map.
 * Both import actions ask for a name through promptForInput and pass it to openDocument to choose
 * the target node. The batch import runs asynchronously, then shows a ResultWindow and enables the
 * toolbar button named stringTable[8].
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.stage.FileChooser;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import browser.DataSource;
import browser.ImportEntry;
import browser.MainWindow;

/**
 * Acts as the KeyHandler for its window, and as a Supplier that returns the frame.
 */
public class DataBrowser implements KeyHandler, Supplier<JFrame> {

    /**
     * Start directory for both file choosers; only runBatchOperation updates it, to the parent of
     * the chosen file.
     */
    private static File lastDirectory;
    /**
     * Static so that it survives toolbar rebuilds: the constructor applies it to the frame, and
     * createToolBar uses it to preselect the radio button.
     */
    static boolean alwaysOnTop;
    /**
     * Applied after pack, so it replaces the packed size of every new frame.
     */
    public static Dimension frameSize;
    /**
     * Filter column names used when Settings.getText() returns null; filled from the table in the
     * static block.
     */
    private static final String[] defaultColumns;
    /**
     * Stays null until the constructor casts the Application2 it was given.
     */
    private AppContext2 host = null;
    /**
     * When true, handleKey accepts only the six navigation keys, and isEditable reports false.
     */
    boolean readOnly = false;
    /**
     * Single window held by open; it is created once and reused on every later call.
     */
    private static DataBrowser instance;
    JFrame frame;
    /**
     * Import and result controller; while its source is null, the toolbar button named
     * stringTable[8] stays disabled.
     */
    private LocatorUtil controller;
    /**
     * Current toolbar; refreshToolBar replaces it, and runBatchOperation scans its components
     * after an import.
     */
    private JToolBar toolBar;
    /**
     * Mirrors the toolbar checkbox and is passed to importFiles; each createToolBar call resets it
     * to false because the new checkbox starts unchecked.
     */
    private boolean checkState;
    /**
     * Shared by promptForInput, which clears it before each prompt, and by handleKey, which checks
     * whether it has focus.
     */
    JTextField inputField = new JTextField(20);
    /**
     * Shared static array: the static block sets it to three slots, and buildHelpText replaces it
     * with five slots if it is null.
     */
    private static String[] sessionStrings;
    /**
     * Filled once in the static block; every index used in this class must be below its 112 slots.
     */
    private static final String[] stringTable;

    // Decodifica la tabella delle stringhe, scritta in due blocchi di pezzi con lunghezza in testa
    static {
        // count advances once per chunk across both blocks, so stringTable[n] is the n-th chunk in
        // decoding order.
        String[] decoded = new String[112];
        setSessionStrings(new String[3]);
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        // Only the first chunk's length is a constant; each later length is the character stored
        // right after the previous chunk.
        char chunkLength = '\u001b';
        int key = 4;
        boolean secondBlock = false;
        int position = -1;
        // position starts at -1 and is incremented before each substring, which skips the length
        // character. Example: a first chunk of 27 covers indices 0..26, position becomes 27, the
        // length is read at 27, and the next chunk starts at 28.
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                // Each character is XORed with the block key combined with a mask chosen by its
                // index within the chunk modulo 7, so the seven masks repeat every seven
                // characters.
                switch (index % 7) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 5;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            // intern returns the canonical instance for each decoded string.
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            // While a length character remains, the loop stays in the same block; otherwise it
            // switches to the second block once and then stops.
            if (position < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // The second block restarts at position -1 with its own initial chunk length of 31 and
            // key 68.
            encoded = "";
            length = encoded.length();
            chunkLength = '\u001f';
            key = 68;
            position = -1;
            secondBlock = true;
        }
        // Assigned only after decoding finishes, because defaultColumns reads stringTable[43].
        stringTable = decoded;
        lastDirectory = null;
        alwaysOnTop = false;
        frameSize = new Dimension(1000, 800);
        defaultColumns = new String[]{stringTable[43]};
    }

    public AppContext2 getHost() {
        return host;
    }

    /**
     * The app argument is used only on the first call; later calls just show the existing frame
     * again.
     */
    public static void open(Application2 app) {
        if (instance == null) {
            instance = new DataBrowser(app);
        }
        instance.display();
    }

    /**
     * Builds the whole window, but does not show it; open calls display afterwards.
     */
    private DataBrowser(Application2 app) {
        AppContext3 factory = AppContext3.current();
        EntityLoader loader = factory.getSession();
        factory.begin();

        factory.end();

        JFrame parentFrame = app.getFrame();

        frame = new MainWindow(this);
        // The cast requires the Application2 to also be an AppContext2; if it is not, a
        // ClassCastException is thrown.
        this.host = (AppContext2) app;
        frame.addWindowFocusListener(new FocusTracker(this));
        // Inizializza il Locator manager
        this.controller = new LocatorUtil(this.host, factory);
        // The icon is rendered as squares from 10 to 20 pixels in steps of 2, so the window system
        // can pick a size.
        URL iconUrl = ResourceLocator.toUrl(stringTable[36]);
        List<Image> iconList = new ArrayList<>();

        iconList.add(SvgRenderer.renderUrlSquare(iconUrl, 10));
        iconList.add(SvgRenderer.renderUrlSquare(iconUrl, 12));
        iconList.add(SvgRenderer.renderUrlSquare(iconUrl, 14));
        iconList.add(SvgRenderer.renderUrlSquare(iconUrl, 16));
        iconList.add(SvgRenderer.renderUrlSquare(iconUrl, 18));
        iconList.add(SvgRenderer.renderUrlSquare(iconUrl, 20));
        frame.setIconImages(iconList);

        String localizedLabel = Messages.get(stringTable[72]);
        String plainLabel = stringTable[35];
        AssetRef assetRef;

        assetRef = loader.getAssetRef();

        assetRef.setActive(true);

        Mesh rootTag = assetRef.getRootTag();

        // The same column mappings feed both the tree model and the parsers that derive column
        // names and default values.
        String[] mappings = Settings.getColumns();
        boolean lazyLoadingAllowed = Settings.isExpanded();
        int maxHintsCount = Settings.getDepth();
        PropertyMap columnNames = TextConfigParser.parseObjectTable(mappings);
        PropertyMap defaultValues = TextConfigParser.parseTable(mappings);
        ArrayList headerValues = Settings.getHistory();
        PropertyMap metaData = Settings.getSettingsMap();

        TreeTableModel tagTreeModel = new TreeTableModel(rootTag, mappings);
        tagTreeModel.addTreeModelListener(new TreeModelHandler());
        SearchableTreeTable treeTable = new SearchableTreeTable(assetRef, tagTreeModel, Settings.columnConfig, lazyLoadingAllowed, maxHintsCount, columnNames, defaultValues, headerValues, metaData);
        // registra l'albero

        AppContext3.current().register(treeTable);

        // The table is registered with both AppContext3 and App, so both can reach it.
        App.getInstance().register(treeTable);
        treeTable.setSource(this.host.getSource());
        treeTable.setAutoCreateRowSorter(true);
        treeTable.setHorizontalScrollEnabled(true);
        // Expands the tree only after the source is set, so the expansion covers the loaded rows.
        treeTable.expandAll();

        // Filter columns fall back to defaultColumns unless Settings holds saved text.
        String[] columnNamesArray = defaultColumns;
        String lastColumnNames = Settings.getText();
        if (lastColumnNames != null) {
            columnNamesArray = lastColumnNames.split("");
        }

        FilterPanel filterPanel = new FilterPanel(this.host, columnNamesArray);
        // Filter changes are sent straight to the tree table.
        filterPanel.addFilterListener(treeTable);

        // BorderLayout panel with the filter panel and the scrollable tree placed in two regions
        // named by table constraints.
        JPanel sidePanel = new JPanel(new BorderLayout());
        sidePanel.add(filterPanel, stringTable[39]);
        sidePanel.add(new JScrollPane(treeTable), stringTable[64]);

        // Publishes the asset, tree, side panel and both labels under table keys in the static
        // Settings.map, replacing the previous map.
        PropertyMap dataMap = new PropertyMap();
        dataMap.put(stringTable[28], assetRef);
        dataMap.put(stringTable[79], treeTable);
        dataMap.put(stringTable[47], sidePanel);
        dataMap.put(stringTable[82], localizedLabel);
        dataMap.put(stringTable[54], plainLabel);
        Settings.map = dataMap;

        // Clears any selection once setup is complete.
        assetRef.setSelected(null);

        JToolBar filterToolbar = createToolBar();
        toolBar = filterToolbar;

        if (controller.getSource() == null) {
            // Disabilita i pulsanti con il nome indicato
            Component[] components = filterToolbar.getComponents();
            for (Component component : components) {
                if (component.getName() == stringTable[59]) {
                    component.setEnabled(false);
                }
            }
        }

        // The toolbar is added under the same constraint that refreshToolBar uses when it swaps
        // it.
        frame.getContentPane().add(stringTable[102], filterToolbar);
        frame.getContentPane().add(stringTable[55], sidePanel);
        frame.setTitle(Messages.get(stringTable[95]));
        frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // pack first, then setSize overrides the packed size; the window is positioned after
        // sizing, so placement relative to the parent uses the final size.
        frame.pack();
        frame.setSize(frameSize);
        frame.setLocationRelativeTo(parentFrame);
        frame.setAlwaysOnTop(alwaysOnTop);
        frame.toFront();
    }

    /**
     * Rebuilds the toolbar in the same slot; the rebuild resets checkState and reselects the radio
     * button from the static flag. Layout is refreshed by display().
     */
    public final void refreshToolBar() {
        if (Objects.nonNull(toolBar)) {
            frame.getContentPane().remove(toolBar);
        }
        toolBar = createToolBar();
        frame.getContentPane().add(stringTable[102], toolBar);
    }

    /**
     * revalidate and repaint after showing, so that changes such as a swapped toolbar are laid
     * out.
     */
    public void display() {
        frame.setVisible(true);
        frame.revalidate();
        frame.repaint();
    }

    /**
     * Component order: always-on-top radio, separator, batch button, debug-only import button,
     * separator, result button, checkbox, glue, font spinner, zoom spinner, help button. The glue
     * pushes the spinners and help button to the right edge.
     */
    private JToolBar createToolBar() {
        JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
        toolbar.setFloatable(false);

        String toolTipText = stringTable[6];
        String accessibleText = null;
        final String addEntry = stringTable[1];
        final String editEntry = stringTable[76];
        final String removeEntry = stringTable[108];
        final String listProperty = stringTable[18];
        final String currentFile = stringTable[89];


        final String openFile = stringTable[49];
        final String selected = stringTable[99];
        final String unselected = stringTable[66];
        final String execute = stringTable[91];

        int size = AppPaths.getIconSize();

        // A non-positive icon size from AppPaths falls back to 32.
        if (size <= 0) {
            size = 32;
        }

        Messages messages2 = new Messages(currentFile);

        AlwaysOnTopRadioAction alwaysOnTopRadioAction = new AlwaysOnTopRadioAction(this, "");

        JRadioButton alwaysOnTop = ButtonFactory.createRadioButton(Messages.title, addEntry, editEntry, removeEntry, listProperty, toolTipText, accessibleText, alwaysOnTopRadioAction, messages2, size);
        // Preselected from the static flag, so a rebuilt toolbar keeps the current state.
        alwaysOnTop.setSelected(DataBrowser.alwaysOnTop);
        toolbar.add(alwaysOnTop);
        toolbar.add(createSeparator());

        Messages messages3 = new Messages(stringTable[74]);
        JButton button = ButtonFactory.createButton(null, openFile, selected, unselected, execute, toolTipText, accessibleText, ButtonFactory.listenerFor(this::runBatchOperation), messages3, size);

        toolbar.add(button);

        // The single-file import button appears only when Debug is enabled.
        if (Debug.isEnabled()) {
            Messages messages4 = new Messages(stringTable[40]);
            JButton properties = ButtonFactory.createButton(null, openFile, selected, unselected, execute, toolTipText, accessibleText, ButtonFactory.listenerFor(this::importFromFile), messages4, size);
            toolbar.add(properties);
        }
        toolbar.add(createSeparator());
        final String tableAssetName = stringTable[101];
        final String propertyName = stringTable[93];
        final String registryItemType = stringTable[14];
        final String rendererName = stringTable[42];

        Messages messages4 = new Messages(stringTable[100]);
        // Opens a ResultWindow for the controller; the name lets runBatchOperation find this
        // button and enable it after an import.
        JButton aboutDialog = ButtonFactory.createButton(null, tableAssetName, propertyName, registryItemType, rendererName, toolTipText, accessibleText, ButtonFactory.listenerFor(() -> new ResultWindow(frame, controller).show()), messages4, size);

        aboutDialog.setName(stringTable[8]);

        if (controller.getSource() == null) {
            aboutDialog.setEnabled(false);
        }
        toolbar.add(aboutDialog);

        // Aggiungi checkbox
        checkState = false;
        JCheckBox checkCheckBox = new JCheckBox(stringTable[53]);
        checkCheckBox.addActionListener(e -> checkState = checkCheckBox.isSelected());
        toolbar.add(checkCheckBox);

        toolbar.add(Box.createHorizontalGlue());

        double fontLevel = Station.getFontLevel();
        // Range 1 to 10 in steps of 1; SpinnerNumberModel throws IllegalArgumentException if
        // Station's current level is outside that range. The value's text, for example "3.0", is
        // parsed back by setFontSize.
        SpinnerNumberModel fontLevelSpinner = new SpinnerNumberModel(fontLevel, 1.0, 10.0, 1.0);
        fontLevelSpinner.addChangeListener(e -> setFontSize(fontLevelSpinner.getValue().toString()));

        toolbar.add(new JLabel(stringTable[80]));
        JSpinner fontLevelField = new JSpinner(fontLevelSpinner);
        // Caps the width so that the spinner does not stretch in the horizontal toolbar.
        fontLevelField.setMaximumSize(new Dimension(150, 25));
        toolbar.add(fontLevelField);

        double zoomLevel = Station.getZoomLevel();
        // Same setup as the font spinner, but with a range of 1 to 20.
        SpinnerNumberModel zoomSpinnerModel = new SpinnerNumberModel(zoomLevel, 1.0, 20.0, 1.0);
        zoomSpinnerModel.addChangeListener(e -> setZoomLevel(zoomSpinnerModel.getValue().toString()));

        toolbar.add(new JLabel(stringTable[110]));
        JSpinner zoomLevelField = new JSpinner(zoomSpinnerModel);
        zoomLevelField.setMaximumSize(new Dimension(150, 25));
        toolbar.add(zoomLevelField);
        final String helpIcon = stringTable[81];
        final String operatorName = stringTable[21];
        final String fieldName = stringTable[21];
        final String fieldType = stringTable[21];
        // The help button has no listener; it only carries the text built by buildHelpText.
        Constants helpTooltip = new Constants(buildHelpText());

        toolbar.add(ButtonFactory.createButton(Messages.title, helpIcon, operatorName, fieldName, fieldType, toolTipText, accessibleText, null, helpTooltip, size));
        return toolbar;
    }

    /* Imposta il livello di zoom
     @param levelStr Stringa rappresentante il livello di zoom
     */
    private void setZoomLevel(String levelStr) {
        // Spinner values are Doubles, so parsing normally succeeds; on failure the error is only
        // logged and Station keeps its level.
        try {
            double level = Double.parseDouble(levelStr);
            Station.setZoomLevel(level);
        } catch (NumberFormatException ex) {
            Log.log.error(stringTable[68] + levelStr + stringTable[16]);
        }
    }

    /* Imposta la dimensione del font
     @param sizeStr Stringa rappresentante la dimensione del font
     */
    private void setFontSize(String sizeStr) {
        // Same handling as setZoomLevel, but for the font level.
        try {
            double size = Double.parseDouble(sizeStr);
            Station.setFontLevel(size);
        } catch (NumberFormatException ex) {
            Log.log.error(stringTable[10] + sizeStr + stringTable[2]);
        }
    }

    private JToolBar.Separator createSeparator() {
        return new JToolBar.Separator(new Dimension(30, 10));
    }

    @Override
    public boolean handleKey(KeyEvent e) {
        // In read-only mode only the arrow, Home and End keys return true; all other keys return
        // false.
        if (readOnly) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_UP:
                case KeyEvent.VK_DOWN:
                case KeyEvent.VK_HOME:
                case KeyEvent.VK_END:
                case KeyEvent.VK_LEFT:
                case KeyEvent.VK_RIGHT:
                    return true;
                default:
                    return false;
            }
        }
        // In editable mode, the result depends only on whether the prompt's text field has focus.
        return inputField.hasFocus();
    }

    @Override
    public boolean isEditable() {
        return !readOnly;
    }

    @Override
    public JFrame get() {
        return frame;
    }

    /**
     * Imports one chosen file into a document opened from the prompted name, then broadcasts a
     * structure change on that document.
     */
    private void importFromFile() {
        List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
        filters.add(new FileChooser.ExtensionFilter(stringTable[83], stringTable[26], stringTable[90]));

        // Starts in lastDirectory but, unlike runBatchOperation, does not update it.
        ChooserResult result = unnamed.FileChooser.show(ChooserContext.OPEN_ONE, lastDirectory, null, filters, null, new Messages(stringTable[73]));
        if (!result.isApproved()) return;

        AppContext3 factory = AppContext3.current();
        File selectedFile = result.getFile();
        String encoding = promptForInput();

        // Returns without logging when the chooser gives no file or a path that is not an existing
        // regular file.
        if (selectedFile == null || !selectedFile.isFile() || !selectedFile.exists()) {
            return;
        }

        List<ImportEntry> entries = ImportEntry.readAll(selectedFile.toPath());

        // When the file yields no entries, an error naming the file is logged and no document is
        // opened.
        if (CollectionUtil.isEmpty(entries)) {
            Log.log.error(CollectionUtil.format(DataBrowser.stringTable[98], new Object[]{selectedFile}));
            return;
        }

        Map<Kind2, List<ImportEntry>> groupedEntries = new HashMap<>();
        // The target is opened before the loop, so it exists even if every entry is then skipped
        // or rejected.
        AssetDescriptor targetAsset = openDocument(factory, encoding);
        List<String> orphanEntries = new ArrayList<>();
        int skipped = 0;

        for (ImportEntry entry : entries) {
            // Null entries are only counted, and are later reported as a single warning.
            if (entry == null) {
                skipped++;
                continue;
            }

            // importEntry sorts accepted entries into groupedEntries by kind; a false result
            // records the entry's name as an orphan.
            if (!controller.importEntry(entry, factory, groupedEntries)) {
                orphanEntries.add(entry.getName());
            }
        }

        // Every Kind2 value is applied, so group is null for kinds that received no entries.
        for (Kind2 type : Kind2.values()) {
            List<ImportEntry> group = groupedEntries.get(type);
            controller.applyGroup(type, targetAsset, group);
        }

        if (skipped > 0) {
            Log.log.warn(skipped + stringTable[50]);
        }

        int orphanCount = orphanEntries.size();
        if (orphanCount > 0) {
            Log.log.warn(orphanCount + stringTable[69]);

            // Only the first five orphan names are joined; for 7 orphans, the warning shows those
            // five plus the count 2.
            String preview = orphanEntries.stream().limit(5).collect(Collectors.joining(stringTable[87]));
            if (orphanCount > 5) {
                Log.log.warn(CollectionUtil.format(stringTable[41], new Object[]{preview, orphanCount - 5}));
            } else {
                Log.log.warn(stringTable[84] + preview + "");
            }
        }
        Log.log.info(stringTable[0] + selectedFile.toString());
        final boolean forceRefresh = false;

        Registry2 changeBroadcaster = targetAsset.getBroadcaster();
        // forceRefresh is false and the last argument is null; listeners learn of the change
        // through the target's broadcaster.
        changeBroadcaster.fireChange(ChangeType.STRUCTURE_MODIFIED, targetAsset, forceRefresh, null);
    }

    /**
     * Reuses inputField, cleared first, inside a yes/no dialog.
     */
    private String promptForInput() {
        JPanel panel = new JPanel();
        panel.add(new JLabel(Messages.get(stringTable[15])));
        inputField.setText("");
        panel.add(inputField);

        int result = JOptionPane.showConfirmDialog(frame, panel, Messages.get(stringTable[109]), JOptionPane.YES_NO_OPTION);

        // In JOptionPane, YES_OPTION equals OK_OPTION, so Yes returns the typed text; No or
        // closing the dialog returns "", which makes openDocument use the root asset.
        return result == JOptionPane.OK_OPTION ? inputField.getText() : "";
    }


    /**
     * Imports several chosen files in the background behind a progress dialog, then refreshes the
     * results view.
     */
    private void runBatchOperation() {

        List<FileChooser.ExtensionFilter> filters = new ArrayList<>();
        filters.add(new FileChooser.ExtensionFilter(stringTable[65], stringTable[3]));
        ChooserResult result = unnamed.FileChooser.show(ChooserContext.OPEN_MULTIPLE, lastDirectory, null, filters, null, new Messages(stringTable[27]));
        if (!result.isApproved()) return;
        if (result.getFile() == null) return;

        AppContext3 factory = AppContext3.current();
        // Remembers the parent of result.getFile(), so the next chooser opens there.
        lastDirectory = result.getFile().getParentFile();

        String input = promptForInput();
        AssetDescriptor descriptor = openDocument(factory, input);

        TaskTracker taskTracker = (TaskTracker) host.getTaskTracker();
        ProgressDialog dialog = new ProgressDialog(taskTracker);
        dialog.setHeader(Messages.get(stringTable[31]));
        // importFiles calls this with progress values; each call updates both the bar and the
        // message.
        Consumer<Float> progressCallback = (progress) -> {
            dialog.setProgress(progress);
            dialog.setMessage(Messages.get(stringTable[62]));
        };

        // With a null controller, the dialog is created but never registered or started, and
        // nothing is imported.
        if (Objects.nonNull(controller)) {
            taskTracker.addTask(dialog);
            dialog.start();

            // runAsync uses CompletableFuture's default async executor, so the import runs off the
            // calling thread.
            CompletableFuture<Void> importFuture = CompletableFuture.runAsync(() -> {
                controller.importFiles(result.getFiles(), descriptor, checkState, progressCallback);
            });

            // Runs only if importFiles completes normally; an exception skips this stage.
            importFuture.thenApplyAsync(o -> {

                new ResultWindow(frame, controller).show();

                // Reapplies the controller's mode, limit and filter to the source so that the view
                // reflects the imported data.
                controller.getSource().apply(controller.getMode(), controller.getLimit(), controller.getFilter());

                Component[] components = toolBar.getComponents();
                for (Component component : components) {
                    // Compared with equals, so any component named stringTable[8] is enabled,
                    // including the result button disabled in createToolBar.
                    if (stringTable[8].equals(component.getName())) {
                        if (!component.isEnabled()) {
                            component.setEnabled(true);
                        }
                    }
                }
                dialog.setMessage(Messages.get(stringTable[88]));
                taskTracker.removeTask(dialog);
                return true;
            });
        }
    }


    /**
     * Opens a TagElements source with id 0 and that kind's config; blank input returns its root
     * asset, otherwise a node named by the input is created under the tag root with index 0 and
     * the source's owner.
     */
    private AssetDescriptor openDocument(AppContext3 factory, String input) {
        Kind documentKind = Kind.TagElements;
        PropertyMap config = ConfigConstants.forKind(documentKind);

        DataSource dataSource = factory.getSession().openSource(documentKind.getGroup(), documentKind.getType(), 0L, config);
        if (CollectionUtil.isBlank(input)) {
            return dataSource.getRootAsset();
        }

        return dataSource.getTagRoot().createNode(input, 0, dataSource.getOwner(), null);
    }

    /**
     * Concatenates table fragments, localized messages and icon descriptions; nl is prefix plus
     * stringTable[58] and separates the rows.
     */
    public String buildHelpText() {

        final String rep = Messages.get(stringTable[63]);

        String prefix = stringTable[75];
        String nl = prefix + stringTable[58];

        String message = stringTable[13] + stringTable[104];
        message = message + stringTable[96];
        message = message + stringTable[19];

        message = message + stringTable[29];
        message = message + stringTable[7];
        message = message + stringTable[103];
        message = message + stringTable[34];
        message = message + stringTable[106] + rep + stringTable[78];
        message = message + stringTable[20];
        message = message + stringTable[94];
        message = message + Messages.get(stringTable[70]);
        message = message + nl;
        message = message + stringTable[92];

        // Formatted once from the Settings defaults, because maxMark is used in two rows and
        // minMark in two.
        String minMark = String.format(stringTable[77], Settings.getScaleDefault());
        String maxMark = String.format(stringTable[12], Settings.getRatioDefault());

        message = message + stringTable[107] + loadIcon(stringTable[57]) + stringTable[38] + prefix;
        message = message + Messages.get(stringTable[17], stringTable[71], maxMark);
        message = message + nl;
        message = message + stringTable[23] + loadIcon(stringTable[111]) + stringTable[52] + prefix;
        message = message + Messages.get(stringTable[85], stringTable[48], minMark, maxMark);
        message = message + nl;
        message = message + stringTable[23] + loadIcon(stringTable[22]) + stringTable[52] + prefix;
        message = message + Messages.get(stringTable[60], stringTable[51], minMark);
        message = message + nl;
        message = message + stringTable[4];
        message = message + stringTable[86];
        message = message + stringTable[9];
        message = message + stringTable[11];
        message = message + Messages.get(stringTable[97]);
        message = message + nl;
        message = message + stringTable[45];
        message = message + stringTable[23] + loadIcon(stringTable[24]) + stringTable[52] + prefix;
        message = message + Messages.get(stringTable[105], stringTable[44]);
        message = message + nl;
        message = message + stringTable[23] + loadIcon(stringTable[25]) + stringTable[52] + prefix;
        message = message + Messages.get(stringTable[32], stringTable[56]);
        message = message + nl;
        message = message + stringTable[86];
        message = message + stringTable[86];
        message = message + stringTable[9];
        message = message + stringTable[11];
        message = message + Messages.get(stringTable[33]);
        message = message + stringTable[86];
        message = message + Messages.get(stringTable[30]);
        message = message + nl;
        message = message + stringTable[37];
        message = message + stringTable[5];
        // A side effect of building the text: it also sets sessionStrings to five slots when it is
        // null.
        if (getSessionStrings() == null) {
            setSessionStrings(new String[5]);
        }
        return message;
    }

    /* Carica l'icona usata nel testo di aiuto e ne restituisce la descrizione.
     @param systemName string key
     */
    private String loadIcon(String systemName) {
        int iconSize = 32;
        String styleName = (String) Settings.columnConfig.get(systemName);
        ImageIcon icon = IconLoader.load("", styleName, iconSize);
        String description = icon.getDescription();
        String result;
        if (Objects.nonNull(description)) {
            result = description.replace(stringTable[61], stringTable[67]);
        } else {
            Log.log.error(stringTable[46] + systemName);
            result = "";
        }
        return result;
    }

    /**
     * Stores the given array itself; callers share it through getSessionStrings.
     */
    public static void setSessionStrings(String[] strings) {
        DataBrowser.sessionStrings = strings;
    }

    public static String[] getSessionStrings() {
        return sessionStrings;
    }
}
