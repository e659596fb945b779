/*
 * Runs a non-modal Swing dialog that imports a scanned image into a project session, or sets up a
 * virtual or POI feature. The user picks a source image, a name, a position vector, a quality and
 * a reference scan. The constructor builds the panels and then fills them from a ProjectSession,
 * which holds the shared name, type, quality, transform and scan list. Processing runs
 * asynchronously through session.process(), and onProcessed feeds the result back into
 * updateFields, while the state field picks the start button's action. Finishing either disposes
 * the dialog or calls session.save, and onSaveComplete closes it on success and hands on any
 * PoiSource.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import app.resource.ResourceSettings;
import app.resource.ScanQuality;

import model.DemoMode;
import project.ProjectSession;

import geometry.Point3;
import geometry.Transform;
import geometry.Vector3;
import geometry.Vector34;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class ScanImportDialog extends JDialog implements KeyHandler {

    private static final long serialVersionUID = 2980663771578329442L;
    /**
     * Filled once by the static initializer and indexed throughout the class for layout
     * constraints, font names, message keys and literal text; instance field initializers such as
     * lastDirectory can read it because static initialization finishes first.
     */
    private static final String[] strings;

    /**
     * Built in the static initializer from six table entries; showFileChooser offers it only when
     * the target key equals strings[75].
     */
    private static final FileNameExtensionFilter imageFilter;
    private final JPanel contentPanel = new ContentPanel(this);
    /**
     * Created once in the constructor; every step reads and writes name, type, quality, transform,
     * notes and scans through this object.
     */
    @NonNull
    private final ProjectSession session;

    /**
     * Default sizes: once an image is shown, setImage raises the minimum size to previewWidth +
     * panelWidth by panelHeight, i.e. 1200 by 450 with these values.
     */
    private int panelHeight = 450;
    private int panelWidth = 400;
    private int previewWidth = 800;
    /**
     * Position in display units, written by updateFields from the renderer and by validateInputs
     * from the text fields, and read by getCoordinates and applyTransform.
     */
    private double[] coordinates = new double[]{0, 0, 0};

    /**
     * Rotation in radians; updateAngleLabel shows it through Geometry2.toDegrees, and
     * applyTransform normalizes it before building the Z rotation.
     */
    double angle = Math.PI;

    private JButton browseButton;
    private JButton openButton;
    private JButton startButton;
    private JButton cancelButton;
    private JComboBox<Path> scanCombo;
    private JPanel inputPanel;
    private JPanel detailsPanel;
    JPanel optionsPanel;
    private JLabel notesLabel;
    private JLabel pathLabel;
    private JLabel statusLabel;
    JTextField sourceField;
    private JTextField dataPathField;
    private JTextField nameField;
    private JTextField vectorFields[] = new JTextField[3];
    private JTextField outputPathField;
    private JTextArea notesArea;
    private Canvas imagePanel;
    /**
     * Starts as an UNKNOWN result; onProcessed replaces it, and setImage stores each displayed
     * image into it.
     */
    @NonNull
    private ProcessResult result;
    private File imageFile = null;
    protected JButton addButton;
    private JButton reloadButton;
    private JCheckBox optionsCheckBox;
    /**
     * Starts at 0; startProcessing sets it to its own state argument on success (2 from the start
     * button, 1 from reload), and updateState lowers 2 back to 1 after an option change.
     */
    private int state = 0;
    private JComboBox<String> typeCombo;
    private MouseAdapter mouseListener;
    /**
     * Ensures the image canvas is added to the content pane only on the first setImage call.
     */
    private boolean imageLoaded = false;
    /**
     * Starts at a table path and is then set to the last file picked, which is handed to the next
     * chooser as its starting location.
     */
    private File lastDirectory = Paths.get(strings[58]).toFile();
    private JButton virtualButton;
    /**
     * Reference scan for this dialog; ensureScan fills it only while it is still null.
     */
    private Command2 scan;
    PointMarker overlay;
    /**
     * Index into session.getScans(); selectScan stores -1 when the scan is not in that list, and
     * getSelectedScan rejects -1 and indexes past the end.
     */
    private int selectedIndex;
    /**
     * The same drop target and verifier instances are shared by several fields.
     */
    private final DropTarget dropTarget = new ImageDropTarget(this);
    private final InputVerifier verifier = new ValidationVerifier(this);
    private JCheckBox poiCheckBox;
    /**
     * Set only by the POI constructor, after the delegated constructor has already built and shown
     * the dialog; read in onSaveComplete.
     */
    private PoiSource poiSource;

    @Override
    public boolean handleKey(KeyEvent e) {
        // Returns false while the dialog is inactive so the key can go elsewhere; while active
        // every key is reported as handled, and Escape cancels through finish(false).
        if (!isActive()) return false;
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            finish(false);
        }
        return true;
    }

    /**
     * Built from the coordinates array, so it reflects the last validateInputs or updateFields
     * call.
     */
    public Vector34 getCoordinates() {
        return new Vector34(coordinates);
    }

    public ScanImportDialog(@Nullable Frame owner, Transform transform, FeatureType type, @Nullable Command2 scan, String defaultName) {
        super(owner, "", false);
        // Uses the given scan's scene when there is one, otherwise the application's current
        // scene, and starts the session at quality _8K.
        this.session = ProjectSession.create(scan != null ? scan.getScene() : AppContext3.getInstance().getScene(),
                transform, type, ScanQuality._8K, defaultName, false, false);

        contentPanel.setPreferredSize(new Dimension(panelWidth, panelHeight));
        contentPanel.setMinimumSize(new Dimension(panelWidth, panelHeight));
        this.scan = scan;
        result = ProcessResult.of(StatusCode.UNKNOWN);
        setMinimumSize(new Dimension(panelWidth + 10, panelHeight));
        // The title depends only on the feature type passed in, so it is set before any panel
        // exists.
        updateTitle(type);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, strings[112]);
        contentPanel.setLayout(new MigLayout("", strings[71], strings[109]));
        // Order matters: buildVectorPanel creates addButton, which buildOptionsPanel enables or
        // disables, and buildOptionsPanel creates optionsCheckBox and scanCombo, which
        // buildButtonPanel and updateFields use.
        buildInputPanel();
        buildDetailsPanel();
        buildVectorPanel();
        // Created here but only added to the window by setImage once an image is shown.
        imagePanel = new Canvas(null, "", strings[55], new Color(128, 128, 128));
        imagePanel.setPreferredSize(new Dimension(previewWidth, panelHeight));
        buildOptionsPanel();
        buildButtonPanel();
        // Must run after all panels exist, because it fills the name, quality and path fields and
        // ends in validateInputs, which touches startButton, scanCombo and the vector fields.
        updateFields(true);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        // The dialog is non-modal, so this returns at once and the calling constructor keeps
        // running after the window is shown.
        setVisible(true);
    }

    public ScanImportDialog(Frame owner, Transform transform, FeatureType type, String defaultName) {
        this(owner, transform, type, null, defaultName);
    }

    public ScanImportDialog(Frame owner, Transform transform, PoiSource poiSource) {
        // The POI's name becomes the default scan name.
        this(owner, transform, FeatureType.POI, null, poiSource.getName());
        this.poiSource = poiSource;
    }

    @NonNull
    private Application2 getSettings() {
        return Application2.getInstance();
    }

    private void updateTitle(FeatureType type) {
        String title;
        // VIRTUAL and POI get their own titles; every other type shares the default title.
        switch (type) {
            case VIRTUAL: {
                title = strings[44];
            }
            break;
            case POI: {
                title = strings[53];
            }
            break;
            default: {
                title = strings[12];
            }
        }
        setTitle(Messages2.get(title));
    }

    private void buildInputPanel() {
        inputPanel = new JPanel();
        int[] flags = Flags5.get();
        inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
                Messages2.get(strings[63]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        contentPanel.add(inputPanel, strings[111]);
        inputPanel.setLayout(new MigLayout("", strings[59], strings[34]));

        String sourceLabel = session.isExisting() ? strings[22] : Messages2.get(strings[23]);
        FeatureType type = getFeatureType();
        // POI features get no source row, so sourceField and browseButton stay null, and later
        // code checks for that.
        if (type != FeatureType.POI) {
            JLabel pathLabel = new JLabel(sourceLabel);
            inputPanel.add(pathLabel, strings[1]);
            sourceField = new JTextField();
            sourceField.setToolTipText(Messages2.get(strings[36]));
            sourceField.setDropTarget(dropTarget);
            sourceField.setInputVerifier(verifier);
            sourceField.setFont(new Font(strings[45], Font.PLAIN, 11));
            sourceField.setColumns(10);
            // Not user-editable; its text is set by code, and PathFieldListener reacts to each
            // document change.
            sourceField.setEditable(false);
            inputPanel.add(sourceField, strings[32]);
            sourceField.getDocument().addDocumentListener(new PathFieldListener(this));
            browseButton = createBrowseButton();
            inputPanel.add(browseButton, strings[87]);
        }
        JLabel workingLabel = new JLabel(Messages2.get(strings[56]));
        inputPanel.add(workingLabel, strings[28]);
        dataPathField = new JTextField(session.getDirectory().toString());
        dataPathField.setToolTipText(Messages2.get(strings[69]));
        dataPathField.setEditable(false);
        dataPathField.setFont(new Font(strings[24], Font.PLAIN, 11));
        dataPathField.setColumns(10);
        inputPanel.add(dataPathField, strings[86]);
        JLabel nameLabel = new JLabel(Messages2.get(strings[11]));
        inputPanel.add(nameLabel, strings[37]);
        nameField = new JTextField("");
        inputPanel.add(nameField, strings[72]);
        nameField.setInputVerifier(verifier);
        nameField.setFont(new Font(strings[24], Font.PLAIN, 11));
        nameField.setColumns(10);

        // Selected by default; onSaveComplete reads it to decide whether the POI source is opened
        // or released.
        if (type == FeatureType.POI) {
            poiCheckBox = new JCheckBox(Messages.format(strings[67], new Object[0]));
            inputPanel.add(poiCheckBox, strings[17]);
            poiCheckBox.setSelected(true);
            if (flags != null) {
                return;
            }
        }
        JLabel typeLabel = new JLabel(strings[41]);
        inputPanel.add(typeLabel, strings[17]);
        // getSelectedType maps the selected index back through ScanQuality.values(), so labels()
        // must list qualities in the same order.
        typeCombo = new JComboBox<>(ScanQuality.labels());
        typeCombo.setToolTipText(Messages2.get(strings[83]));
        inputPanel.add(typeCombo, strings[104]);
    }

    private void buildDetailsPanel() {
        detailsPanel = new JPanel();
        detailsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
                Messages2.get(strings[16]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        contentPanel.add(detailsPanel, strings[13]);
        detailsPanel.setLayout(new MigLayout("", strings[33], strings[2]));
        notesLabel = new JLabel(Messages2.get(strings[105]));
        detailsPanel.add(notesLabel, strings[51]);
        notesArea = new JTextArea();
        detailsPanel.add(notesArea, strings[54]);
        pathLabel = new JLabel(Messages2.get(strings[18]));
        detailsPanel.add(pathLabel, strings[14]);
        outputPathField = new JTextField();
        detailsPanel.add(outputPathField, strings[60]);
        outputPathField.setColumns(10);
        openButton = createOpenButton();
        detailsPanel.add(openButton, strings[19]);
    }

    private void buildVectorPanel() {
        // Keeps the locale's number pattern but forces '.' as decimal separator, matching the
        // Double.toString text that updateFields writes into these fields.
        DecimalFormat format = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(dfs);
        for (int i = 0; i < 3; i++) {
            vectorFields[i] = new JFormattedTextField(format);
        }
        JPanel vectorPanel = new JPanel();
        vectorPanel.setLayout(new MigLayout("", strings[95], strings[70]));
        vectorPanel.add(new JLabel(Messages2.get(strings[107])), strings[15]);
        vectorPanel.add(vectorFields[0], strings[94]);
        vectorPanel.add(new JLabel(Messages2.get(strings[88])), strings[82]);
        vectorPanel.add(vectorFields[1], strings[62]);
        vectorPanel.add(new JLabel(Messages2.get(strings[30])), strings[25]);
        vectorPanel.add(vectorFields[2], strings[73]);
        vectorPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
                Messages2.get(strings[74]), TitledBorder.LEADING, TitledBorder.TOP, null, null));

        addButton = new JButton(Messages2.get(strings[40]));
        vectorPanel.add(addButton, strings[0]);
        // The add button loads a transform from a file instead of typing coordinates.
        addButton.addActionListener((actionEvent) -> chooseFiles());

        vectorPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
                Messages2.get(strings[79]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        this.contentPanel.add(vectorPanel, strings[4]);
    }

    /**
     * Loads a transform from the chosen file and combines it with the active camera's view
     * transform and that transform's inverse, in the order view, loaded, inverse. The result
     * becomes the session transform, the fields are refreshed, and updateState returns the start
     * button to processing mode.
     */
    private void chooseFiles() {
        List<ExtensionFilter> filters = new ArrayList<>();
        filters.add(new ExtensionFilter(strings[43], strings[39]));
        ChooserResult res = FileChooser.show(ChooserContext.OPEN_MULTIPLE, null, filters);
        if (res != null && res.isApproved()) {
            File file = res.getFile();
            Path path = file.toPath();
            // Stops without changes when CollectionUtil reports the chosen path as empty.
            if (CollectionUtil.isEmpty(path)) return;

            Transform t = AngleMath.load(path);
            Transform tv = Camera.getViewTransform(null, AppContext3.getActiveCamera(), true);
            Transform to = AngleMath.inverse(tv);
            to = AngleMath.combine(new Transform[]{tv, t, to});
            session.setTransform(to);
            updateFields(false);
            updateState();
        }
    }

    private void buildOptionsPanel() {
        boolean existing = session.isExisting();
        optionsPanel = new JPanel();
        optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null),
                Messages2.get(strings[47]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        contentPanel.add(optionsPanel, strings[61]);
        optionsPanel.setLayout(new MigLayout("", strings[27], strings[48]));

        // For existing sessions the angle label is blank and both labels are disabled; for the
        // other cases validateInputs requires statusLabel to have text unless the type is VIRTUAL
        // or POI.
        String angleText = existing ? "" : Messages2.get(strings[65]);
        JLabel angleLabel = new JLabel(angleText);
        angleLabel.setEnabled(!existing);
        optionsPanel.add(angleLabel, strings[96]);
        statusLabel = new JLabel("");
        statusLabel.setEnabled(!existing);
        optionsPanel.add(statusLabel, strings[66]);
        updateAngleLabel(Geometry2.toDegrees(angle));

        JLabel poLabel = new JLabel(Messages2.get(strings[108]));
        optionsPanel.add(poLabel, strings[21]);
        optionsCheckBox = new JCheckBox(Messages2.get(strings[92]), true);
        optionsCheckBox.setToolTipText(Messages2.get(strings[89]));
        // Enabled only for existing sessions and selected by default; updateStartButton copies its
        // value into the session on each call.
        optionsCheckBox.setEnabled(existing);
        optionsCheckBox.addActionListener((actionEvent) -> updateState());
        optionsCheckBox.setSelected(true);
        optionsPanel.add(optionsCheckBox, strings[49]);

        virtualButton = new JButton(Messages2.get(strings[52]));
        virtualButton.addActionListener((actionEvent) -> {
            Window window = SwingUtilities.getWindowAncestor(this);
            // Only a confirmed patch dialog resets the state.
            if (PatchSettingsDialog.showPatchDialog(window, DemoMode.VIRTUAL, false)) {
                updateState();
            }
        });

        // Adding from a file and the virtual settings apply only to existing sessions.
        addButton.setEnabled(existing);
        virtualButton.setEnabled(existing);
        optionsPanel.add(virtualButton, strings[50]);

        optionsCheckBox.addActionListener((actionEvent) -> updateState());
        setScanModel(new ScanListModel(this, session.getScanPaths()));
        // Tracks the chosen index for getSelectedScan and re-checks the inputs on every selection.
        scanCombo.addActionListener((e) -> {
            selectedIndex = ((JComboBox) e.getSource()).getSelectedIndex();
            validateInputs();
        });
        optionsPanel.add(scanCombo, strings[110]);
    }

    /**
     * Creates a new combo on each call and gives it the shared verifier; with an empty model no
     * selection is made.
     */
    protected void setScanModel(ScanListModel model) {
        scanCombo = new JComboBox<>();
        scanCombo.setModel(model);
        scanCombo.setInputVerifier(verifier);
        // With no preset scan the first entry is selected, then selectScan sets the index from the
        // scan's position in session.getScans(), where -1 clears the combo selection.
        if (model.getSize() == 0) return;
        if (scan == null) {
            scanCombo.setSelectedIndex(0);
        }
        selectScan(scan);
    }

    private void buildButtonPanel() {
        boolean existing = session.isExisting();
        JPanel buttonPanel = new JPanel();
        contentPanel.add(buttonPanel, strings[93]);
        startButton = new JButton();
        startButton.setIcon(IconLoader.load(strings[31], strings[64], 12));
        updateStartButton();
        // For an existing session before state 2, a click processes at the selected quality and
        // targets state 2; otherwise the click saves and closes through finish(true).
        startButton.addActionListener((actionEvent) -> {
            int[] flags = Flags5.get();
            if (existing && state < 2) {
                startProcessing(getSelectedType(), 2);
                if (flags != null) {
                    return;
                }
            }
            finish(true);
        });
        buttonPanel.add(startButton, strings[28]);
        cancelButton = new JButton(Messages.format(strings[85], new Object[0]));
        cancelButton.setIcon(IconLoader.load(strings[100], strings[98], 12));
        cancelButton.addActionListener((actionEvent) -> finish(false));
        buttonPanel.add(cancelButton, strings[37]);
        reloadButton = new JButton(Messages.format(strings[103], new Object[0]));
        reloadButton.setToolTipText(Messages.format(strings[7], new Object[0]));
        reloadButton.setIcon(IconLoader.load(strings[100], strings[113], 16));

        // Reload works only for existing sessions; it processes at _2K and targets state 1, so the
        // start button still offers full processing afterwards.
        reloadButton.setEnabled(existing);
        reloadButton.addActionListener((actionEvent) -> {
            startProcessing(ScanQuality._2K, 1);
        });
        buttonPanel.add(reloadButton);
    }

    /**
     * After any change following full processing, the state drops to 1 so the next start click
     * processes again; states 0 and 1 are left as they are.
     */
    private void updateState() {
        if (state >= 2) {
            state = 1;
        }
        updateStartButton();
    }

    /**
     * New sessions and state 2 show the strings[26] label, the other states show strings[9], and
     * every call also copies the options checkbox into the session.
     */
    private void updateStartButton() {
        int[] flags = Flags5.get();
        if (!session.isExisting() || state == 2) {
            startButton.setText(Messages2.get(strings[26]));
            if (flags != null) {
                session.setOptionEnabled(optionsCheckBox.isSelected());
                return;
            }
        }
        if (state < 2) {
            startButton.setText(strings[9]);
        }
        session.setOptionEnabled(optionsCheckBox.isSelected());
    }

    /**
     * 0 means idle and any other value means busy (processing passes 1, saving passes 2); while
     * busy the window ignores close requests and the cancel caption changes. typeCombo and
     * virtualButton are null-checked because they may not exist.
     */
    private void setControlsEnabled(int state) {
        setDefaultCloseOperation(state == 0 ? JDialog.DISPOSE_ON_CLOSE : JDialog.DO_NOTHING_ON_CLOSE);
        startButton.setEnabled(state == 0);
        if (virtualButton != null) {
            virtualButton.setEnabled(state == 0);
        }
        if (typeCombo != null) {
            typeCombo.setEnabled(state == 0);
        }
        optionsCheckBox.setEnabled(state == 0);
        reloadButton.setEnabled(state == 0);
        cancelButton.setText(Messages.format(state == 0 ? strings[102] : strings[80], new Object[0]));
    }

    /**
     * An index of -1 (no selection) would throw ArrayIndexOutOfBoundsException here.
     */
    private ScanQuality getSelectedType() {
        return ScanQuality.values()[typeCombo.getSelectedIndex()];
    }

    /**
     * Stores the requested quality in the session before processing, so the quality that process()
     * reads is the one passed here.
     */
    private void startProcessing(ScanQuality type, int state) {
        ProjectSession session = this.session;
        session.setQuality(type);
        CompletableFuture<ProcessResult> future = this.processAsync(type);
        // Runs on the common fork-join pool once processing ends; the state advances only on
        // success and only while the session still has a renderer, and the button label is
        // refreshed either way.
        future.thenAcceptAsync((result) -> {
            if (this.session.getRenderer() == null) {
                return;
            }
            if (result.isSuccess()) {
                this.state = state;
            }
            this.updateStartButton();
        });
    }

    /**
     * Disables the controls for the whole run; onProcessed, chained after process(), enables them
     * again.
     */
    private CompletableFuture<ProcessResult> processAsync(ScanQuality type) {
        setControlsEnabled(1);
        CompletableFuture<ProcessResult> future =
                session.process();
        return future.thenApplyAsync(this::onProcessed);
    }

    /**
     * Stores the result and refreshes the fields, then returns the same result so
     * startProcessing's callback sees its success flag.
     */
    private ProcessResult onProcessed(ProcessResult result) {
        setControlsEnabled(0);
        this.result = result;
        updateFields(false);
        return result;
    }

    /**
     * Called with true only from the constructor, to fill name, quality and source path; every
     * call recomputes coordinates, shows any successful image, refreshes the vector fields and
     * re-validates.
     */
    private void updateFields(boolean newImage) {
        int[] flags = Flags5.get();
        boolean existing = session.isExisting();
        boolean vpo = getFeatureType() == FeatureType.POI;

        String scanName = session.getName();
        // Renames the session to its current name first; tryRename shows a message if the session
        // refuses.
        if (newImage) {
            tryRename(false, scanName);
            Path imagePath = session.getDirectory().resolve(scanName + ImageRenderer.imageFormat.getExtension());
            nameField.setText(scanName);
            if (typeCombo != null) {
                if (existing) {
                    typeCombo.setSelectedItem(session.getQuality().getLabel());
                    // Registered only on the constructor's call, so the listener is added once.
                    typeCombo.addActionListener((actionEvent) -> updateState());
                    if (flags == null) {
                        typeCombo.setSelectedIndex(0);
                        typeCombo.setEnabled(false);
                    }
                } else {
                    typeCombo.setSelectedIndex(0);
                    typeCombo.setEnabled(false);
                }
            }
            if (sourceField != null) {
                sourceField.setText(existing ? imagePath.toString() : "");
            }
        }
        if (browseButton != null) {
            browseButton.setEnabled(!existing);
        }
        // Transforms the origin vector by the renderer's view matrix and converts it to display
        // coordinates for the vector fields.
        ImageRenderer renderer = session.getRenderer();
        if (renderer != null) {
            Vector34 translate = new Vector34();
            Transform t = renderer.getViewMatrix();
            t.transform(translate);

            Vector34 w2 = Camera.toDisplay(translate, (Camera) null, (LibraryItem) null);
            // Values pass through float, so 0.1 is stored as 0.10000000149011612 and appears that
            // way through Double.toString.
            coordinates[0] = (float) w2.x;
            coordinates[1] = (float) w2.y;
            coordinates[2] = (float) w2.z;
            // Shown only when the last result succeeded; passing a null path and false for
            // requiresMark removes any marker and mouse listener.
            BufferedImage bufferedImage = result.isSuccess() ? result.getImage() : null;
            if (bufferedImage != null) {
                setImage(bufferedImage, null, false);
            }
            ensureScan(translate);
        }
        // Vector fields are editable only for new sessions that are not POI features.
        for (int i = 0; i < 3; i++) {
            vectorFields[i].setText(Double.toString(coordinates[i]));
            vectorFields[i].setInputVerifier(verifier);
            vectorFields[i].setEnabled(!existing && !vpo);
        }
        validateInputs();
        pack();
    }

    /**
     * Prefers the session's scan, otherwise resolves one from a clip plane at the given point; it
     * is adopted and selected in the combo only when the dialog has no scan yet, and true is
     * returned only in that case.
     */
    public boolean ensureScan(Vector34 translate) {
        Command2 scan = session.getScan();
        if (scan == null) {
            scan = ReferenceResolver.resolve(new geometry.ClipPlane(translate));
        }
        if (this.scan == null && scan != null) {
            this.scan = scan;
            scanCombo.setSelectedItem(scan.getPath(false));
            return true;
        }
        return false;
    }

    /**
     * Keeps the current width and sets the height to the layout's minimum plus 35 pixels, applied
     * later on the event thread.
     */
    final void resizeToFit() {

        LayoutManager layout = contentPanel.getLayout();
        Dimension dimension = layout.minimumLayoutSize(contentPanel);
        dimension.width = getSize().width;
        dimension.height += 35;
        SwingUtilities.invokeLater(() -> setSize(dimension));

    }

    /**
     * Parses the vector fields, copies the name into the session, and enables the start button
     * only if every check passes.
     */
    final void validateInputs() {
        int[] flags = Flags5.get();
        boolean valid = true;
        for (int i = 0; i < 3; i++) {
            String value = vectorFields[i].getText();
            if (value.isEmpty()) {
                valid = false;
                if (flags != null) {
                    break;
                }
            }
            // An empty field marks the form invalid but still stores the parser's 0.0 default in
            // coordinates.
            Number number = NumberParser.parse(value, 0.0);
            coordinates[i] = number.doubleValue();
        }
        String name = nameField.getText();
        // Without a source field (POI), a fixed table path takes its place; Paths.get throws
        // InvalidPathException for text it cannot parse.
        Path sourcePath = Paths.get(sourceField != null ? sourceField.getText() : strings[29]);

        session.setName(name);

        // VIRTUAL and POI features do not need the angle text; all types need a name, a source
        // path and a selected scan.
        boolean optional = getFeatureType() == FeatureType.VIRTUAL || getFeatureType() == FeatureType.POI;

        if (name.isEmpty() || !optional && statusLabel.getText().isEmpty() || sourcePath.toString().isEmpty() ||
                CollectionUtil.isEmpty((Path) scanCombo.getSelectedItem())) {
            valid = false;
        }
        startButton.setEnabled(valid);
    }

    private JButton createBrowseButton() {
        JButton browseButton = new JButton(strings[99]);
        browseButton.setToolTipText(Messages2.get(strings[106]));
        browseButton.addActionListener((actionEvent) -> showFileChooser(actionEvent, Messages2.get(strings[46]),
                lastDirectory, strings[114]));
        return browseButton;
    }

    private JButton createOpenButton() {
        JButton openButton = new JButton(strings[77]);
        openButton.setToolTipText(Messages2.get(strings[5]));
        openButton.addActionListener((actionEvent) -> {
            showFileChooser(actionEvent, Messages2.get(strings[6]),
                    lastDirectory, strings[42]);
        });
        return openButton;
    }

    /**
     * targetField picks the action: strings[75] adds the image filter and loads the picked file,
     * strings[8] writes its absolute path into the output field. Only a failed image load returns
     * false; a cancelled chooser returns true.
     */
    private boolean showFileChooser(ActionEvent actionEvent, String title, File directory, String targetField) {
        ExtendedFileChooser fileChooser = new ExtendedFileChooser(directory);
        fileChooser.setDialogTitle(title);
        fileChooser.setMultiSelectionEnabled(true);
        fileChooser.setFileSelectionMode(0);
        // File selection mode 0 matches JFileChooser.FILES_ONLY.
        if (targetField.equals(strings[75])) {
            fileChooser.addChoosableFileFilter(imageFilter);
        }
        fileChooser.setAcceptAllFileFilterUsed(true);
        // A result of 0 is taken as approval; only getSelectedFile is used even though
        // multi-selection is on.
        if (fileChooser.showDialog(this, Messages2.get(strings[10])) == 0) {
            File file = fileChooser.getSelectedFile();
            if (targetField.equals(strings[75])) {
                if (!loadImage(file.toPath())) {
                    return false;
                }
            } else if (targetField.equals(strings[8])) {
                String pll = file.getAbsolutePath();
                outputPathField.setText(pll);
            }
            // Stores the chosen file itself, which the next chooser receives as its starting
            // location.
            lastDirectory = file;
        }
        return true;
    }

    /**
     * Registers the dialog with Application2 when shown and unregisters it when hidden, before the
     * Swing call.
     */
    @Override
    public void setVisible(boolean visible) {
        int[] flags = Flags5.get();
        Application2 settings = this.getSettings();
        if (visible) {
            settings.addDialog(this);
            if (flags == null) {
                settings.unregisterDialog(this);
            }
        } else {
            settings.unregisterDialog(this);
        }
        super.setVisible(visible);
    }

    /**
     * Images at least as wide as the large-image limit need the settings to allow them, otherwise
     * the user is told and false is returned; smaller images set the type to PANO.
     */
    boolean loadImage(Path imagePath) {
        int[] flags = Flags5.get();
        if (CollectionUtil.isEmpty(imagePath))
            return false;
        BufferedImage bufferedImage = ResourceSettings.ImageLoader.read(imagePath).toBufferedImage();
        if (bufferedImage.getWidth() >= AppSettings.getLargeImageWidth()) {
            if (!getSettings().allowsLargeImages()) {
                JOptionPane.showMessageDialog(this, strings[35],
                        strings[78], JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
            session.setType(FeatureType.UHD);
            if (flags == null) {
                session.setType(FeatureType.PANO);
            }
        } else {
            session.setType(FeatureType.PANO);
        }
        return setImage(bufferedImage, imagePath, true);
    }

    FeatureType getFeatureType() {
        return session.getType();
    }

    /**
     * Returns false for a null image or one ProjectSession rejects; otherwise it shows the image,
     * sets or clears the marker, and re-validates and re-packs.
     */
    private boolean setImage(@Nullable BufferedImage bufferedImage, @Nullable Path imagePath, boolean requiresMark) {
        int[] flags = Flags5.get();
        if (bufferedImage == null)
            return false;
        if (imagePath != null)
            imageFile = imagePath.toFile();
        // The image is stored in result before the validity check, so a rejected image still
        // replaces it.
        result.setImage(bufferedImage);
        if (!ProjectSession.isValidImage(bufferedImage)) {
            JOptionPane.showMessageDialog(this, strings[101],
                    strings[90], JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        // On the first image the canvas is added and the minimum size widened to make room for it.
        if (!imageLoaded) {
            imagePanel.setSize(previewWidth, this.getHeight());
            setMinimumSize(new Dimension(previewWidth + panelWidth, panelHeight));
            this.getContentPane().add(imagePanel, strings[91]);
            imageLoaded = true;
        }
        java.awt.Image sImage = ImageUtil.toImage(bufferedImage);
        imagePanel.setImage(sImage);
        if (requiresMark) {
            if (overlay != null) {
                imagePanel.clearOverlays();
            }
            // The marker starts at the image centre by integer division, e.g. 4001 by 2000 gives
            // (2000, 1000).
            overlay = new PointMarker(bufferedImage);
            overlay.setPosition(new Point3(bufferedImage.getWidth() / 2, bufferedImage.getHeight() / 2));
            imagePanel.addOverlay(0, overlay, true);
            if (mouseListener != null) {
                imagePanel.removeMouseListener(mouseListener);
            }
            mouseListener = new ImageMouseListener(this, bufferedImage);
            if (flags == null) {
                overlay = null;
                imagePanel.clearOverlays();
                mouseListener = null;
            }
        } else {
            overlay = null;
            imagePanel.clearOverlays();
            mouseListener = null;
        }
        imagePanel.addMouseListener(mouseListener);

        // For new sessions the name is the file's base name ("/scans/hall.jpg" gives "hall"), and
        // the quality index is the ImageSize ordinal for the image height minus one. This needs a
        // non-null path, typeCombo and sourceField, which only loadImage's call supplies.
        if (!session.isExisting()) {
            String sourceName = FilenameUtils.getBaseName((imagePath.getFileName()).toString());
            nameField.setText(sourceName);
            typeCombo.setSelectedIndex(ImageSize.forHeight(result.getImage().getHeight()).ordinal() - 1);
            sourceField.setText(imagePath.toString());
        }
        validateInputs();
        setLocationRelativeTo(getParent());
        revalidate();
        pack();
        return true;
    }

    /**
     * Only non-virtual, non-POI types show an angle.
     */
    void updateAngleLabel(double angle) {
        if (getFeatureType() != FeatureType.VIRTUAL && getFeatureType() != FeatureType.POI) {
            DecimalFormat decimalFormat = new DecimalFormat();
            decimalFormat.setMaximumFractionDigits(2);
            decimalFormat.setMinimumFractionDigits(2);
            decimalFormat.setDecimalSeparatorAlwaysShown(true);
            // Always two decimals with the separator shown, so 90 becomes "90.00", and a table
            // suffix is appended.
            String text = decimalFormat.format(angle);
            if (statusLabel != null) {
                statusLabel.setText(text + strings[68]);
            }
        }
    }

    /**
     * Cancelling removes the image mouse listener and disposes the dialog, resetting controls
     * first when the session has references. Saving opens an error report, passes result, image
     * file and selected scan to session.save, marks the controls busy and applies notes, output
     * path and transform.
     */
    private CompletableFuture<Void> finish(boolean save) {
        int[] flags = Flags5.get();
        boolean referenced = session.getReferenceCount() != 0;
        // Both branches return a completed future, so callers can chain on the result either way.
        if (!save) {
            if (referenced) {
                setControlsEnabled(0);
                if (flags != null) {
                    return CompletableFuture.completedFuture(null);
                }
            }
            if (imagePanel != null && mouseListener != null) {
                imagePanel.removeMouseListener(mouseListener);
            }
            dispose();
            return CompletableFuture.completedFuture(null);
        }
        // args is handed to onSaveComplete, which deactivates it when saving ends.
        ErrorReport args = DialogFactory.open(strings[97]);
        Command2 selectedScan = getSelectedScan();

        CompletableFuture<Void> future = session.save(result, imageFile, selectedScan, save, args);

        setControlsEnabled(2);
        applyTransform();

        // A null future from save means completion is handled at once; otherwise onSaveComplete
        // runs on the common pool after the save finishes.
        if (future == null) {
            onSaveComplete(args);
            if (flags != null) return future;
        }
        future.thenRunAsync(() -> onSaveComplete(args));
        return future;
    }

    /**
     * Notes and output path are always copied; only new sessions get a transform built from the
     * angle and the coordinates.
     */
    private void applyTransform() {
        session.setNotes(notesArea.getText()).setOutputPath(outputPathField.getText());

        if (session.isExisting()) return;

        // Rotation about Z by the normalized angle, passed through ColorUtil.apply, with the
        // translation converted back from display coordinates by Camera.fromDisplay.
        Transform transform = AngleMath.createTransform();
        transform.rotZ(Geometry2.normalize(angle));
        transform = ColorUtil.apply(transform);
        Vector34 w1 = Camera.fromDisplay(this.getCoordinates(), (LibraryItem) null, (Camera) null);
        transform.setTranslation(new Vector3(w1));
        session.setTransform(transform);
    }

    /**
     * A scan absent from session.getScans() gives -1, which clears the combo selection.
     */
    protected void selectScan(Command2 scan) {
        selectedIndex = session.getScans().indexOf(scan);
        scanCombo.setSelectedIndex(selectedIndex);
    }

    /**
     * Returns null for -1 and for an index at or past the end of the current scan list.
     */
    protected Command2 getSelectedScan() {
        List<Command2> available = session.getScans();
        if (selectedIndex < available.size() && selectedIndex != -1) {
            return available.get(selectedIndex);
        }
        return null;
    }

    /**
     * Controls and the error report are reset whatever the outcome; the dialog closes only when
     * the session status is SUCCESS, so a failed save leaves it open.
     */
    private void onSaveComplete(@NonNull ErrorReport args) {
        boolean valid = session.getStatus() == StatusCode.SUCCESS;
        setControlsEnabled(0);
        args.setActive(false);
        // On failure the image mouse listener stays in place and the POI source is not touched.
        if (!valid) return;
        if (imagePanel != null && mouseListener != null) {
            imagePanel.removeMouseListener(mouseListener);
        }
        dispose();
        handlePoiSource(poiSource, poiCheckBox != null && poiCheckBox.isSelected());
    }

    /**
     * With no source nothing happens; a checked box and an available application open the POI, and
     * any other case releases the source.
     */
    private static boolean handlePoiSource(PoiSource source, boolean b) {
        if (source == null) return true;
        Application2 settings = Application2.getInstance();
        if (b && settings != null) {
            settings.openPoi(source);
        } else {
            source.release(false, true);
        }
        return true;
    }

    /**
     * Returns the session's rename outcome; on failure the message has no parent window.
     */
    private boolean tryRename(boolean sanitize, String name) {
        if (session.rename(sanitize, name)) return true;
        JOptionPane.showMessageDialog(null, strings[76]);
        return false;
    }

    // Decodes the string table: two blocks of length-prefixed chunks, each XOR-masked.
    static {
        // 115 slots, filled in order; the class reads entries up to index 114.
        String[] strs = new String[115];
        int i = 0;
        String text = "";
        int length = text.length();
        char base = 8;
        int step = -1;
        int mask = 125;
        boolean lastBlock = false;
        while (true) {
            step++;
            String string = text.substring(step, step + base);
            char[] chars = string.toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0: {
                        key = 25;
                        break;
                    }
                    case 1: {
                        key = 21;
                        break;
                    }
                    case 2: {
                        key = 28;
                        break;
                    }
                    case 3: {
                        key = 42;
                        break;
                    }
                    case 4: {
                        key = 21;
                        break;
                    }
                    case 5: {
                        key = 72;
                        break;
                    }
                    default: {
                        key = 14;
                    }
                }
                chars[position] = (char) (chars[position] ^ (mask ^ key));
                position++;
            } while (position < chars.length);
            String result = new String(chars).intern();
            strs[i++] = result;
            step += base;
            // A length character exists only while step is inside the text; otherwise the loop
            // moves to the second block, or stops after it.
            if (step < length) {
                base = text.charAt(step);
                continue;
            }
            if (lastBlock) {
                break;
            }
            text = "";
            length = text.length();
            base = 12;
            step = -1;
            mask = 115;
            lastBlock = true;
        }
        strings = strs;
        // Must follow the strings assignment because the filter's description and extensions come
        // from the table.
        imageFilter = new FileNameExtensionFilter(strings[81],
                strings[3],
                strings[84],
                strings[38],
                strings[57],
                strings[20]);
    }
}
