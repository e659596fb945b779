/*
 * Builds and runs a Swing window for batch-processing the entries found in a chosen folder. The
 * user types, browses to or drops a folder, may narrow its entries by a name prefix, picks one of
 * four modes and a thread count, then starts a background run. Loading a folder turns its entries
 * into PreviewGenerator items kept in allItems, and an applied filter keeps a subset in
 * filteredItems. The start button is enabled only while the path exists and valueField parses as a
 * float. Every label, font name, layout constraint and theme key comes from the strings array
 * built in the static initializer, so that initializer must finish before any widget is made.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Die GUI des Tools. Es wird
 * beschrieben, wie sich das Hauptfenster öffnet und was bei Auftreten unterschiedlicher Aktionen zu tun ist.
 */
public class ImageBatchFrame extends JFrame {
    private static final long serialVersionUID = 1L;
    private int startValue = 10;
    private int stepValue = 1;
    private float tolerance = 0.0002f;
    /**
     * Initial value of the scale spinner model, which allows 0.0 to 1.0 in steps of 0.01.
     */
    private float stepSize = 0.1F;
    /**
     * Set only by main; the exit button and chooseFolder go through this field, so they depend on
     * main having created the frame.
     */
    private static ImageBatchFrame mainFrame = null;
    private List<PreviewGenerator> allItems = new ArrayList<>();
    /**
     * Stays null until a filter is applied or loadFromField refreshes an active filter;
     * onStartClicked reads it only in that active state.
     */
    private List<PreviewGenerator> filteredItems = null;
    private File currentFolder = null;
    static String statusText;
    private static JButton browseButton;
    static JButton runButton;
    private static JButton exitButton;
    static JProgressBar progressBar;
    private static JTextField pathField;
    /**
     * Created in main only after the constructor returns, so chooseFolder needs main to have
     * finished.
     */
    private static ExtendedFileChooser fileChooser;
    private static final String titleText;
    private static final String tooltipText;
    /**
     * One model per Mode; every radio button in modeGroup uses one of these, which lets
     * onStartClicked cast the group's selection to ModeButtonModel and read its mode.
     */
    private static final ButtonModel adjustModel = new ModeButtonModel(Mode.ADJUST);
    private static final ButtonModel reinitModel = new ModeButtonModel(Mode.REINIT);
    private static final ButtonModel correctModel = new ModeButtonModel(Mode.CORRECT);
    private static final ButtonModel rotateModel = new ModeButtonModel(Mode.ROTATE);
    private static String lastDirectory = "";
    private static JLabel valueLabel;
    static JLabel progressLabel;
    private static JPanel optionsPanel;
    private static JRadioButton adjustRadio;
    private static JRadioButton reinitRadio;
    private static JLabel resultLabel;
    private static JLabel unitLabel;
    private static JLabel fieldLabel;
    static JSpinner scaleSpinner;
    private static JLabel scaleLabel;
    JCheckBox selectedCheck;
    private JPanel paramsPanel;
    private JLabel startLabel;
    JSpinner startSpinner;
    private JLabel stepLabel;
    JSpinner stepSpinner;
    private JScrollPane logScroll;
    JTextArea logArea;
    private JPanel adjustPanel;
    private JPanel reinitPanel;
    private final ButtonGroup modeGroup = new ButtonGroup();
    private JPanel logPanel;
    /**
     * Holds the last isValidFloat result for valueField; together with a successful loadFromField
     * it decides whether runButton is enabled.
     */
    boolean valid = false;
    /**
     * Read once at class load; used below to cap the thread spinner.
     */
    private static final int processors = Runtime.getRuntime().availableProcessors();
    JTextField valueField;
    private JPanel mainPanel;
    private JCheckBox filterCheck;
    private JTextField filterField;
    JButton applyFilterButton;
    JLabel filterStatusLabel;
    private JLabel filterLabel;
    JSpinner maxSpinner;
    private JLabel maxLabel;
    private JLabel speedLabel;
    JSpinner speedSpinner;
    private JRadioButton rotateRadio;
    private JPanel correctPanel;
    private JPanel rotatePanel;
    private JPanel angleOptionsPanel;
    private JRadioButton fixedAngleRadio;
    private JRadioButton customAngleRadio;
    private JSpinner angleSpinner;
    private JPanel modePanel;
    private final ButtonGroup angleGroup = new ButtonGroup();
    private JSpinner threadSpinner;
    private JPanel threadPanel;
    private JLabel threadLabel;

    /**
     * Create the frame.
     */
    public ImageBatchFrame() {
        super();
        setIconImage(ImageUtil.loadImage(ImageBatchFrame.class, strings[101]));
        // L&F Einstellungen setzen ...
        final Properties properties = new Properties();
        properties.put(strings[1], "");
        properties.put(strings[94], strings[53]);
        properties.put(strings[23], strings[58]);
        properties.put(strings[29], strings[58]);
        properties.put(strings[45], strings[89]);
        properties.put(strings[50], strings[122]);
        properties.put(strings[40], strings[19]);
        try {
            AluminiumLookAndFeel.setTheme(properties);
            UIManager.setLookAndFeel(strings[87]);
        } catch (final Exception ex) {
            Log.log.debug(Log.stackTrace(ex));
        }
        setTitle(strings[57]);
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // All MigLayout column and row constraints below come from the strings table, so changing
        // a layout means changing the matching table entry.
        getContentPane().setLayout(new MigLayout("", strings[41], strings[96]));

        mainPanel = new JPanel();
        mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(mainPanel, strings[11]);
        mainPanel.setLayout(new MigLayout("", strings[117], strings[43]));
        // The binder object is not stored anywhere, so any link it makes between mainPanel and the
        // drop listener has to be set up while it is constructed.
        new ActionBinder(mainPanel, new FrameDropListener(this));

        final JLabel folderLabel = new JLabel(strings[124]);
        mainPanel.add(folderLabel, strings[107]);

        pathField = new JTextField();
        mainPanel.add(pathField, strings[7]);
        pathField.setFont(new Font(strings[5], Font.PLAIN, 10));
        pathField.addKeyListener(new PathKeyListener2(this));
        pathField.setColumns(10);
        new ActionBinder(pathField, new FrameDropListener(this));

        browseButton = new JButton(strings[24]);
        mainPanel.add(browseButton, strings[80]);

        filterCheck = new JCheckBox(strings[15]);
        // The four filter widgets are shown or hidden together by the checkbox state; the same
        // state is applied once more after they are built, so they start out matching the unticked
        // box.
        filterCheck.addActionListener(e -> {
            filterField.setVisible(filterCheck.isSelected());
            applyFilterButton.setVisible(filterCheck.isSelected());
            filterStatusLabel.setVisible(filterCheck.isSelected());
            filterLabel.setVisible(filterCheck.isSelected());
        });
        mainPanel.add(filterCheck, strings[6]);

        resultLabel = new JLabel(strings[21]);
        mainPanel.add(resultLabel, strings[0]);
        resultLabel.setHorizontalAlignment(SwingConstants.LEFT);

        filterLabel = new JLabel(strings[92]);
        mainPanel.add(filterLabel, strings[85]);

        filterField = new JTextField();
        filterField.addKeyListener(new FilterKeyListener(this));
        filterField.setFont(new Font(strings[5], Font.BOLD, 12));
        filterField.setHorizontalAlignment(SwingConstants.CENTER);
        mainPanel.add(filterField, strings[48]);
        filterField.setColumns(10);

        filterStatusLabel = new JLabel(strings[109]);
        filterStatusLabel.setFont(new Font(strings[5], Font.PLAIN, 11));

        mainPanel.add(filterStatusLabel, strings[54]);

        applyFilterButton = new JButton(strings[63]);
        // Applying the filter builds filteredItems from allItems and disables this button. A
        // disabled button is the marker of an active filter that onStartClicked and loadFromField
        // check, together with the ticked checkbox.
        applyFilterButton.addActionListener(e -> {
            filteredItems = filterItems(allItems);
            applyFilterButton.setEnabled(false);
            filterStatusLabel.setText(strings[123] + filteredItems.size());
            filterStatusLabel.setFont(new Font(strings[81], Font.BOLD, 11));
        });

        mainPanel.add(applyFilterButton, strings[2]);
        applyFilterButton.setVisible(filterCheck.isSelected());

        filterStatusLabel.setVisible(filterCheck.isSelected());
        filterField.setVisible(filterCheck.isSelected());
        filterLabel.setVisible(filterCheck.isSelected());

        browseButton.addActionListener(e -> chooseFolder());

        optionsPanel = new JPanel();
        optionsPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
        getContentPane().add(optionsPanel, strings[98]);
        optionsPanel.setLayout(new MigLayout("", strings[128], strings[132]));

        new SpinnerNumberModel(this.tolerance, 0.0, 1.0, 0.0001F);

        // Model for scaleSpinner: starts at stepSize (0.1), range 0.0 to 1.0, step 0.01.
        final SpinnerNumberModel stepModel = new SpinnerNumberModel(stepSize, 0.0, 1.0, 0.01F);

        adjustPanel = new JPanel();
        adjustPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        optionsPanel.add(adjustPanel, strings[90]);
        adjustPanel.setLayout(new MigLayout(strings[127], strings[113], strings[65]));

        adjustRadio = new JRadioButton(strings[35]);
        // Each of the four mode radios carries this same listener, so the parameter panel is
        // enabled only while adjust is chosen; picking any other mode greys it out.
        adjustRadio.addActionListener(e -> UiHelper.setEnabledRecursive(paramsPanel, adjustRadio.isSelected()));
        adjustRadio.setModel(adjustModel);
        modeGroup.add(adjustRadio);
        adjustPanel.add(adjustRadio, strings[104]);
        // Adjust starts selected, so modeGroup always has a selection by the time the start button
        // can be pressed.
        adjustRadio.setSelected(true);

        paramsPanel = new JPanel();
        adjustPanel.add(paramsPanel, strings[131]);
        paramsPanel.setLayout(new MigLayout(strings[49], strings[126], strings[73]));

        startLabel = new JLabel(strings[59]);
        paramsPanel.add(startLabel, strings[16]);

        startSpinner = new JSpinner();
        // Integer spinner with no lower or upper bound, starting at startValue (10) and stepping
        // by 1; stepSpinner below is the same with stepValue (1).
        startSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(startValue), null, null, new Integer(1)));
        // Disabled here, but the recursive enable after the panel is filled turns it on again,
        // because adjust is selected at that point.
        startSpinner.setEnabled(false);
        paramsPanel.add(startSpinner, strings[8]);

        stepLabel = new JLabel(strings[34]);
        paramsPanel.add(stepLabel, strings[75]);

        stepSpinner = new JSpinner();
        stepSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(stepValue), null, null, new Integer(1)));
        stepSpinner.setEnabled(false);
        paramsPanel.add(stepSpinner, strings[70]);

        fieldLabel = new JLabel(strings[71]);
        paramsPanel.add(fieldLabel, strings[66]);

        valueField = new JTextField();
        valueField.addKeyListener(new ValueKeyListener(this));
        valueField.addActionListener(e -> {
        });

        // The initial text is checked by isValidFloat once the panel is built, and its result
        // feeds the start button gate.
        valueField.setText(strings[4]);
        valueField.setHorizontalAlignment(SwingConstants.RIGHT);
        paramsPanel.add(valueField, strings[119]);
        valueField.setColumns(10);

        valueLabel = new JLabel("");
        paramsPanel.add(valueLabel, strings[46]);

        unitLabel = new JLabel(strings[78]);
        paramsPanel.add(unitLabel, strings[9]);

        scaleSpinner = new JSpinner();
        paramsPanel.add(scaleSpinner, strings[52]);
        scaleSpinner.setModel(stepModel);
        scaleSpinner.setEnabled(false);

        scaleLabel = new JLabel("");
        paramsPanel.add(scaleLabel, strings[20]);

        speedLabel = new JLabel(strings[121]);
        paramsPanel.add(speedLabel, strings[97]);

        speedSpinner = new JSpinner();
        speedSpinner.setToolTipText(strings[13]);
        // Speed spinner: 1 to 150, starting at 120, step 10.
        speedSpinner.setModel(new SpinnerNumberModel(120, 1, 150, 10));
        speedSpinner.setEnabled(false);
        paramsPanel.add(speedSpinner, strings[25]);

        maxLabel = new JLabel(strings[37]);
        paramsPanel.add(maxLabel, strings[91]);

        maxSpinner = new JSpinner();
        maxSpinner.setToolTipText(strings[22]);
        // Max spinner: 150 to 255, starting at 150, step 10, so it can never go below its start
        // value.
        maxSpinner.setModel(new SpinnerNumberModel(150, 150, 255, 10));
        maxSpinner.setEnabled(false);
        paramsPanel.add(maxSpinner, strings[67]);

        selectedCheck = new JCheckBox(strings[115]);
        paramsPanel.add(selectedCheck, strings[64]);
        selectedCheck.setSelected(true);
        // Runs after every child of paramsPanel has been added, so the recursive call reaches all
        // the spinners disabled above and enables them while adjust is selected.
        UiHelper.setEnabledRecursive(paramsPanel, adjustRadio.isSelected());
        // Checks the text set on valueField above; this also colors it black or red.
        valid = isValidFloat(valueField);

        reinitPanel = new JPanel();
        reinitPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        optionsPanel.add(reinitPanel, strings[56]);

        reinitRadio = new JRadioButton(strings[44]);
        reinitRadio.addActionListener(e -> UiHelper.setEnabledRecursive(paramsPanel, adjustRadio.isSelected()));
        reinitRadio.setModel(reinitModel);
        reinitPanel.setLayout(new MigLayout(strings[49], strings[102], strings[30]));
        modeGroup.add(reinitRadio);
        reinitPanel.add(reinitRadio, strings[111]);

        final JPanel correctHolder = new JPanel();
        correctHolder.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
        getContentPane().add(correctHolder, strings[110]);
        correctHolder.setLayout(new MigLayout("", strings[82], strings[93]));

        correctPanel = new JPanel();
        correctPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        correctHolder.add(correctPanel, strings[90]);
        correctPanel.setLayout(new MigLayout("", strings[82], strings[69]));

        final JRadioButton correctRadio = new JRadioButton(strings[33]);
        correctPanel.add(correctRadio, strings[26]);
        correctRadio.setModel(correctModel);
        modeGroup.add(correctRadio);
        correctRadio.addActionListener(e -> UiHelper.setEnabledRecursive(paramsPanel, adjustRadio.isSelected()));

        modePanel = new JPanel();
        getContentPane().add(modePanel, strings[84]);
        modePanel.setLayout(new MigLayout("", strings[47], strings[69]));

        rotatePanel = new JPanel();
        modePanel.add(rotatePanel, strings[88]);
        rotatePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        rotatePanel.setLayout(new MigLayout("", strings[125], strings[114]));

        rotateRadio = new JRadioButton(strings[83]);
        rotatePanel.add(rotateRadio, strings[74]);
        rotateRadio.setModel(rotateModel);
        modeGroup.add(rotateRadio);

        angleOptionsPanel = new JPanel();
        angleOptionsPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
        rotatePanel.add(angleOptionsPanel, strings[3]);
        angleOptionsPanel.setLayout(new MigLayout("", strings[86], strings[105]));

        fixedAngleRadio = new JRadioButton(strings[118]);
        // The fixed-angle option is the default in angleGroup, which is separate from modeGroup,
        // so choosing an angle option does not change the mode.
        fixedAngleRadio.setSelected(true);
        angleGroup.add(fixedAngleRadio);
        angleOptionsPanel.add(fixedAngleRadio, strings[62]);

        customAngleRadio = new JRadioButton(strings[60]);
        angleGroup.add(customAngleRadio);
        angleOptionsPanel.add(customAngleRadio, strings[112]);

        angleSpinner = new JSpinner();
        // Angle spinner: 0 to 100, starting at 0, step 25.
        angleSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 25));
        angleOptionsPanel.add(angleSpinner, strings[99]);

        rotateRadio.addActionListener(e -> UiHelper.setEnabledRecursive(paramsPanel, adjustRadio.isSelected()));

        final JPanel progressHolder = new JPanel();
        getContentPane().add(progressHolder, strings[36]);
        progressHolder.setLayout(new MigLayout("", strings[55], strings[14]));

        progressLabel = new JLabel("");
        progressHolder.add(progressLabel, strings[16]);

        progressBar = new JProgressBar();
        progressHolder.add(progressBar, strings[56]);

        logPanel = new JPanel();
        getContentPane().add(logPanel, strings[51]);
        logPanel.setLayout(new MigLayout(strings[49], strings[77], strings[38]));

        logArea = new JTextArea();
        logArea.setFont(new Font(strings[17], Font.PLAIN, 11));
        logArea.setLineWrap(true);

        logScroll = new JScrollPane(logArea);

        logPanel.add(logScroll, strings[90]);

        final JPanel bottomPanel = new JPanel();
        getContentPane().add(bottomPanel, strings[27]);
        bottomPanel.setLayout(new MigLayout(strings[49], strings[61], strings[130]));

        threadPanel = new JPanel();
        bottomPanel.add(threadPanel, strings[31]);
        threadPanel.setLayout(new MigLayout("", strings[32], strings[108]));

        threadLabel = new JLabel(strings[42]);
        threadLabel.setFont(new Font(strings[5], Font.PLAIN, 14));
        threadPanel.add(threadLabel, strings[106]);

        threadSpinner = new JSpinner();
        // Upper limit is two fewer than the available processors but at least 1: with 8 processors
        // the spinner allows 1 to 6 and starts at 6; with 2 processors max(0, 1) gives 1, so only
        // one thread can be chosen.
        final int max = Math.max(processors - 2, 1);
        threadSpinner.setModel(new SpinnerNumberModel(new Integer(max), new Integer(1), new Integer(max), new Integer(1)));
        threadSpinner.setFont(new Font(strings[5], Font.PLAIN, 14));
        threadPanel.add(threadSpinner, strings[18]);

        exitButton = new JButton(strings[95]);
        exitButton.setFont(new Font(strings[5], Font.PLAIN, 14));
        // Hides and disposes the frame stored in mainFrame, then ends the JVM with status 0.
        exitButton.addActionListener(arg0 -> {
            mainFrame.setVisible(false);
            mainFrame.dispose();
            System.exit(0);
        });

        runButton = new JButton(strings[79]);
        runButton.setFont(new Font(strings[5], Font.PLAIN, 14));
        runButton.setEnabled(false);
        runButton.addActionListener(this::onStartClicked);
        bottomPanel.add(runButton, strings[12]);
        // The start button is enabled only if the path field names an existing file and the value
        // field holds a float.
        runButton.setEnabled(loadFromField() && valid);
        bottomPanel.add(exitButton, strings[28]);
        // The packed size becomes the minimum size, so the window cannot be shrunk below its
        // initial layout; null centers it on the screen.
        this.pack();
        this.setMinimumSize(this.getSize());
        this.setLocationRelativeTo(null);
        this.setVisible(true);
        if (Settings5.current() != null) {
            Flags5.set(new int[1]);
        }
    }

    /**
     * Reads the mode from the selected button model and the thread count from the spinner, then
     * starts a worker. The filtered list is used only while the filter box is ticked and its apply
     * button is disabled; otherwise all loaded items are processed. All four modes currently lead
     * to the same startWorker call with their mode passed on, and any other value is only logged
     * as an error.
     */
    private void onStartClicked(final ActionEvent e) {
        final ModeButtonModel selection = (ModeButtonModel) modeGroup.getSelection();

        final Mode mode = selection.mode;
        final int threads = (Integer) threadSpinner.getValue();

        List<PreviewGenerator> itemsToWork = allItems;
        if ((filterCheck.isSelected()) && (!applyFilterButton.isEnabled())) {
            itemsToWork = filteredItems;
        }

        switch (mode) {
            case ADJUST:
            case REINIT:
            case CORRECT:
            case ROTATE:
                startWorker(itemsToWork, mode, threads);
                break;
            default:
                Log.log.error(strings[103]);
                break;
        }
    }

    /**
     * Starts logging and builds the frame, which already makes itself visible in its constructor;
     * the file chooser is created afterwards and stored statically for chooseFolder.
     */
    public static void main(final String[] args) {
        Log.start(strings[100]);
        mainFrame = new ImageBatchFrame();
        mainFrame.setVisible(true);
        fileChooser = new ExtendedFileChooser();
    }

    /**
     * Tries Float.parseFloat on the field's text and returns whether it succeeded; as a side
     * effect valueField turns black on success or red on a NumberFormatException. For example
     * "0.5" gives true and black, "abc" gives false and red.
     */
    boolean isValidFloat(final JTextField field) {
        boolean result;
        try {
            if (field.getText().indexOf("") > -1) {
                field.setText(field.getText().replace("", ""));
            }
            Float.parseFloat(field.getText());
            result = true;
        } catch(final NumberFormatException e) {
            result = false;
        }

        if (result) {
            valueField.setForeground(Color.BLACK);
        } else {
            valueField.setForeground(Color.RED);
        }
        return result;
    }

    /**
     * Returns true only if the path field names an existing file. In that case it reloads allItems
     * and sets currentFolder to that file, even if it is not a directory. If a filter is active,
     * filteredItems is rebuilt so it matches the new items. On false, the previous items stay
     * unchanged.
     */
    final boolean loadFromField() {
        boolean result = false;
        final String fileName = pathField.getText();
        final File file = new File(fileName);
        if (file.exists()) {
            result = true;
            allItems = loadItems(file);
            currentFolder = file;
            if ((filterCheck.isSelected()) && (!applyFilterButton.isEnabled())) {
                filteredItems = filterItems(allItems);
            }
        }
        return result;
    }

    /**
     * Scans the folder into entries and wraps each non-null entry in a PreviewGenerator that
     * refers back to this frame; null entries map to null. While scanning, resultLabel shows a
     * status in orange. Afterwards it shows a red message for an empty result, or the count
     * followed by a suffix in dark green; for example 12 items show as "12" plus strings[10].
     */
    private List<PreviewGenerator> loadItems(final File folder) {
        resultLabel.setText(strings[129]);
        resultLabel.setFont(new Font(strings[5], Font.BOLD, 12));
        resultLabel.setForeground(Color.ORANGE);

        final List<EntryCloser> entries = ImageFileProcessor.scanFiles(folder);

        List<PreviewGenerator> result = CollectionUtil.map(entries, entry -> entry != null ? new PreviewGenerator(this, entry) : null, true);

        // Unlike loadFromField, this updates currentFolder only for a real directory.
        if ((folder != null) && (folder.isDirectory())) {
            currentFolder = folder;
        }

        if (CollectionUtil.isEmpty(result)) {
            resultLabel.setText(strings[120]);
            resultLabel.setFont(new Font(strings[5], Font.BOLD, 12));
            resultLabel.setForeground(Color.RED);
        } else {
            resultLabel.setText(result.size() + strings[10]);
            resultLabel.setFont(new Font(strings[5], Font.BOLD, 12));
            resultLabel.setForeground(new Color(0, 120, 0));
        }
        return result;
    }

    /**
     * Keeps, in order, the items whose project name starts with the filter text, ignoring case
     * because both sides are upper-cased; for example "ab" matches a project named "Abc" but not
     * "xab". It returns a new list and leaves the input list unchanged.
     */
    private List<PreviewGenerator> filterItems(final List<PreviewGenerator> list) {
        final List<PreviewGenerator> filteredItems = new ArrayList<>();
        final String text = filterField.getText().toUpperCase();
        for (final PreviewGenerator gen : list) {
            if (gen.project.getName().toUpperCase().startsWith(text)) {
                filteredItems.add(gen);
            }
        }
        return filteredItems;
    }

    /**
     * Only the first dropped file is used, and only if it exists; its absolute path goes into the
     * path field, and then items are reloaded and the start button gate is checked again.
     */
    @SuppressWarnings("unused")
    void onFilesDropped(final File[] files) {
        if ((files.length > 0) && (files[0].exists())) {
            final String filename = files[0].getAbsolutePath();
            pathField.setText(filename);
            runButton.setEnabled(loadFromField() && valid);
        }
    }

    /**
     * If the current path loads, the chooser opens in that folder; this also reloads the items as
     * a side effect. The chooser accepts directories only. On approve, the chosen file is used if
     * it exists, otherwise its parent folder; then the path field is filled and the items and
     * start button are refreshed. Cancel and any other result change nothing.
     */
    private void chooseFolder() {
        if (loadFromField()) {
            lastDirectory = pathField.getText();
            final File lastDir = new File(lastDirectory);

            ImageBatchFrame.fileChooser.setCurrentDirectory(lastDir);
        }

        ImageBatchFrame.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        ImageBatchFrame.fileChooser.setDialogTitle(strings[39]);

        final Object action = null;
        final int verdict = ImageBatchFrame.fileChooser.showOpenDialog(ImageBatchFrame.mainFrame);
        // Focus is requested back on the main frame after the modal dialog closes.
        ImageBatchFrame.mainFrame.requestFocus();
        switch (verdict) {
            case JFileChooser.APPROVE_OPTION:
                if (ImageBatchFrame.fileChooser.getSelectedFile() != null) {
                    File file = null;
                    if (ImageBatchFrame.fileChooser.getSelectedFile().exists()) {
                        file = ImageBatchFrame.fileChooser.getSelectedFile();
                    } else {
                        file = new File(ImageBatchFrame.fileChooser.getSelectedFile().getParent());
                    }
                    pathField.setText(file.getAbsolutePath());
                    runButton.setEnabled(loadFromField() && valid);
                }
                break;
            case JFileChooser.CANCEL_OPTION:
                break;
            default:
                break;
        }
    }

    /**
     * Logs a fixed message followed by the stack trace. It returns null typed as Void, so it can
     * stand where a function with a result is expected.
     */
    private Void logError(final Throwable ex) {
        Log.log.error(strings[68]);
        Log.log.error(Log.stackTrace(ex));
        return null;
    }

    /**
     * The runner gets this frame, the thread count, the mode and the items, and runs on a new,
     * unstored thread so the event thread stays free while the batch is processed.
     */
    private void startWorker(final List<PreviewGenerator> items, final Mode mode, final int threads) {
        final ParallelRunner runner = new ParallelRunner(this, threads, mode, items);
        new Thread(runner).start();
    }

    /**
     * Static bridge that lets other classes in the package reach the private logError of a given
     * frame.
     */
    static Void logErrorOn(final ImageBatchFrame frame, final Throwable ex) {
        return frame.logError(ex);
    }

    /**
     * Filled once by the static initializer below with 133 entries, which are looked up by fixed
     * index throughout the class.
     */
    private static final String[] strings;
    static {
        final int KEY1 = 65;

        final int KEY2 = 60;

        final int MASK1 = 127;

        final int MASK2 = 36;

        final int MASK3 = 76;

        final int MASK4 = 30;

        final int MASK5 = 43;

        final int MASK6 = 11;

        final int MASK7 = 97;

        final int BUFFERSTARTSIZE = 8;

        final int BUFFERMAXSIZE = 14;

        // The text is read in blocks. Because index starts at -1 and is incremented before each
        // block, the first block begins at position 0 and has size 8. After a block, index points
        // at the character that holds the size of the next block; the next increment skips it, so
        // with size 8 the size character sits at 8 and the next block starts at 9.
        final String[] decoded = new String[133];
        int pointer = 0;

        // Zwei verschlüsselte Teile: der erste mit KEY1, der zweite mit KEY2;
        // hinter jedem Block steht als Zeichen die Länge des nächsten Blocks.
        String temp = "";
        int length = temp.length();
        int bufferSize = BUFFERSTARTSIZE;
        int key = KEY1;
        boolean secondPart = false;
        int index = -1;
        while (true) {
            index++;
            final char[] buf = temp.substring(index, index + bufferSize).toCharArray();
            int i = 0;
            do {
                final int mask;
                // The mask cycles through seven constants by position within the block, and each
                // character is XORed with key ^ mask; for example position 8 uses MASK2, because 8
                // % 7 is 1.
                switch (i % 7) {
                case 0:
                    mask = MASK1;
                    break;
                case 1:
                    mask = MASK2;
                    break;
                case 2:
                    mask = MASK3;
                    break;
                case 3:
                    mask = MASK4;
                    break;
                case 4:
                    mask = MASK5;
                    break;
                case 5:
                    mask = MASK6;
                    break;
                default:
                    mask = MASK7;
                    break;
                }
                buf[i] = (char) (buf[i] ^ (key ^ mask));
                i++;
            } while (i < buf.length);
            // Each decoded block fills the next slot in order, so the position of a block in the
            // text is its index in strings.
            decoded[pointer++] = new String(buf).intern();
            index += bufferSize;
            if (index < length) {
                bufferSize = temp.charAt(index);
            } else if (!secondPart) {
                temp = "";
                length = temp.length();
                bufferSize = BUFFERMAXSIZE;
                key = KEY2;
                secondPart = true;
                index = -1;
            } else {
                break;
            }
        }
        strings = decoded;
        // These three fields are taken from fixed table slots, so they depend on the table having
        // been completely filled just above.
        titleText = strings[76];
        tooltipText = strings[116];
        statusText = strings[72];
    }
}
