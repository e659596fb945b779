/*
 * Shows a non-modal Swing dialog that gathers what a ScanSession needs to import a scan image:
 * source path, output folder, name, image size, three coordinates and options, and then hands the
 * work to the session. The constructor creates the session and builds the panels in a fixed order,
 * and updateFields(true) fills them from the session. A chosen or dropped image goes through
 * loadFromPath and setImage into the preview, and validateInputs reads the fields back into coords
 * and the session and turns the apply button on or off. The field mode links the two steps of
 * apply (load, then process): processType sets it, refreshState lowers it, and startProcess and
 * onFinished run the work and close the dialog.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import core.ConfirmMode;
import core.ScanSession;

import geometry.Point2;
import geometry.Point4;
import geometry.Transform;
import geometry.Vector3;

import imaging.io.ImageReader2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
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
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

/**
 * Takes part in key handling through handleKey, and registers with the EventBus whenever it is
 * shown or hidden.
 */
public class ScanImportDialog extends JDialog implements KeyHandler {

	private static final long serialVersionUID = 2980663771578329442L;

	/**
	 * Every label, layout constraint, file-filter entry and message key in this dialog is looked
	 * up in this table by index.
	 */
	private static final String[] STRINGS;

	// Decodes the string table used by this dialog
	static {
		String[] decoded = new String[115];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int segmentLength = 11;
		int key = 51;
		boolean lastBlock = false;
		int index = -1;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + segmentLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 93;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 42;
					break;
				case 3:
					mask = 93;
					break;
				case 4:
					mask = 41;
					break;
				case 5:
					mask = 54;
					break;
				default:
					mask = 45;
					break;
				}
				// Each character is XORed with the block key combined with one of seven masks,
				// chosen by the character's position within its segment.
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += segmentLength;
			if (index < dataLength) {
				// The character right after a segment gives the length of the next segment. When a
				// block runs out, a second block with its own key is read, and then the loop
				// stops.
				segmentLength = data.charAt(index);
				continue;
			}
			if (lastBlock) break;
			data = "";
			dataLength = data.length();
			segmentLength = 14;
			key = 74;
			index = -1;
			lastBlock = true;
		}
		STRINGS = decoded;
	}
	
	/**
	 * Added to the file chooser only when showFileDialog is called with the STRINGS[54] tag.
	 */
	private static final FileNameExtensionFilter fileFilter = new FileNameExtensionFilter(STRINGS[37], new String[] {STRINGS[72], STRINGS[2], STRINGS[10], STRINGS[83], STRINGS[34]});
    
    private final JPanel contentPanel = new ContentPanel(this);
	@NonNull private final ScanSession session;
	
	/**
	 * These sizes set the window bounds: the form alone is at least panelWidth + 10 wide, and once
	 * an image is shown it is viewerWidth + panelWidth, for example 800 + 400 = 1200.
	 */
	private int dialogHeight = 450;
	private int panelWidth = 400;
	private int viewerWidth = 800;
	/**
	 * Filled in two places: updateFields writes the solved camera position here, and
	 * validateInputs parses the three text fields back into it. updateFields casts through float,
	 * so those values keep only float precision.
	 */
	private double[] coords = new double[] {0,0,0};
	/**
	 * Turned into a display value by AngleUtil.b in showValue, and into the Z rotation by
	 * AngleUtil.a in applyDescription.
	 */
	double rotationAngle = Math.PI;
	private JButton pickButton;
	private JButton openButton;
	private JButton applyButton;
	private JButton closeButton;
	private JComboBox<Path> scanCombo;
	private JPanel inputPanel;
	private JPanel outputPanel;
	JPanel optionsPanel;
	private JLabel descriptionLabel;
	private JLabel fileLabel;
	private JLabel statusLabel;
	JTextField pathField;
	private JTextField folderField;
	private JTextField nameField;
	private JTextField[] valueFields = new JTextField[3];
	private JTextField fileField;
	private JTextArea descriptionArea;
	private ImagePanel viewer;
	
	@NonNull private ImageResult loadedImage;
	private File imageFile = null;
	protected JButton browseButton;
	private JButton alignButton;
	private JCheckBox autoCheckBox;
	/**
	 * Step of the two-click apply flow. processType sets it to its finishMode when a load
	 * succeeds, and refreshState lowers 2 to 1 so that the next click loads again before
	 * processing.
	 */
	private int mode = 0;
	private JComboBox<String> typeCombo;
	private MouseAdapter mouseListener;
	/**
	 * Makes sure the preview panel is added to the content pane only once, on the first image.
	 */
	private boolean hasView = false;
	/**
	 * Starting folder for the file chooser. After an approved choice it becomes the chosen file.
	 */
	private File lastDir = Paths.get(STRINGS[110]).toFile();
	@Override
	public boolean handleKey(KeyEvent e) {
		if (!isActive()) return false;
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) startProcess(false);
		return true;
	}
	/**
	 * The drop target and the verifier are shared by several fields, so a drop or a verify on any
	 * of them runs the same logic.
	 */
	private final DropTarget dropTarget = new FileDropListener(this);
	private final InputVerifier verifier = new InputValidator(this);
	/**
	 * Builds a new Point4 from the array on each call, so callers do not hold the live array.
	 */
	public Point4 getCoords() { return new Point4(coords); }
	private JButton virtualButton;
	private PageItem2 selectedScan;
	ImageMarker imageMarker;
	/**
	 * Position in session.p(). It is -1 when the scan is not in that list, and getSelectedScan
	 * turns that into null.
	 */
	private int selectedIndex;
	private JCheckBox keepCheckBox;
	private SourceScan sourceScan;
	
    /**
     * The panels are built in an order that matters. buildOptionsPanel uses browseButton from
     * buildValueFields, buildButtonPanel calls updateApplyButton, which reads autoCheckBox from
     * the options panel, and updateFields then validates against applyButton. The session comes
     * from the given cloud's cR(), or from ActiveSession.k().d() when cloud is null.
     */
    public ScanImportDialog(@Nullable Frame parent, Transform addition, ExportSettings dataType, @Nullable PageItem2 cloud, String pcdName) {
        super(parent, "", false);
        session = ScanSession.a(cloud != null ? cloud.cR() : ActiveSession.k().d(), addition, dataType, ImageSize._8K, pcdName, false, false);
        contentPanel.setPreferredSize(new Dimension(panelWidth, dialogHeight));
        contentPanel.setMinimumSize(new Dimension(panelWidth, dialogHeight));
        selectedScan = cloud;
        loadedImage = ImageResult.a(LoadStatus.UNKNOWN);
        setMinimumSize(new Dimension(panelWidth + 10, dialogHeight));
        updateTitle(dataType);
        getContentPane().setLayout(new BorderLayout());
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(contentPanel, STRINGS[51]);
        contentPanel.setLayout(new MigLayout("", STRINGS[56], STRINGS[35]));
        buildInputPanel();
        buildOutputPanel();
        buildValueFields();
        viewer = new ImagePanel(null, "", STRINGS[27], new Color(128, 128, 128));
        viewer.setPreferredSize(new Dimension(viewerWidth, dialogHeight));
        buildOptionsPanel();
        buildButtonPanel();
        updateFields(true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setLocationRelativeTo(this.getParent());
        setVisible(true);
        if (Diagnostics.cI() != null) Clock.b("");
    }
    
    public ScanImportDialog(Frame frame, Transform addition, ExportSettings source, String pcdName) {
    	this(frame, addition, source, null, pcdName);
	}
    /**
     * sourceScan is assigned only after the chained constructor has already shown the dialog. It
     * is first read in onFinished, once a run succeeds.
     */
    public ScanImportDialog(Frame frame, Transform addition, SourceScan scan) {
    	this(frame, addition, ExportSettings.POI, null, scan.an());
    	sourceScan = scan;
	}
	@NonNull
    private EventBus getSceneManager() {
        return EventBus.ba();
    }
    /**
     * Picks a title key by export type (VIRTUAL, POI, or any other type) and passes it through
     * Localizer.
     */
    private void updateTitle(ExportSettings dataType) {
    	String dataTypeName;
        switch (dataType) {
	        case VIRTUAL:
	        	dataTypeName = STRINGS[111];
	        	break;
	        case POI:
	        	dataTypeName = STRINGS[63];
	        	break;
	        default:
	        	dataTypeName = STRINGS[12];
	        	break;
        }
        setTitle(Localizer.f(dataTypeName));
    }
    /**
     * For POI, the path field and pick button are left out, and the method returns early with a
     * keep check box, so typeCombo stays null. That is why updateFields and setControlsEnabled
     * check it for null.
     */
    private void buildInputPanel() {
        inputPanel = new JPanel();
    	String folderString = STRINGS[65];
        inputPanel.setBorder(new TitledBorder(new EtchedBorder(TitledBorder.LEFT, null, null), Localizer.f(folderString), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        contentPanel.add(inputPanel, STRINGS[24]);
		
        inputPanel.setLayout(new MigLayout("", STRINGS[103], STRINGS[109]));
        
        String text = session.g() ? STRINGS[48] : Localizer.f(STRINGS[15]);
		if (getDataType() != ExportSettings.POI) {
			JLabel lblFilePath = new JLabel(text);
			inputPanel.add(lblFilePath, STRINGS[29]);
			
			pathField = new JTextField();
			pathField.setToolTipText(Localizer.f(STRINGS[104]));
			pathField.setDropTarget(dropTarget);
			pathField.setInputVerifier(verifier);
			pathField.setFont(new Font(STRINGS[102], Font.PLAIN, 11));
			pathField.setColumns(10);
			// The path field cannot be typed into. It is filled by the pick button, by drops, by
			// updateFields or by setImage.
			pathField.setEditable(false);
			inputPanel.add(pathField, STRINGS[92]);
			// Edits to the path text are passed to PathChangeListener.
			pathField.getDocument().addDocumentListener(new PathChangeListener(this));
			
			pickButton = createBrowseButton();
			inputPanel.add(pickButton, STRINGS[41]);

		}
		
		JLabel lblFolder = new JLabel(Localizer.f(STRINGS[4]));
		inputPanel.add(lblFolder, STRINGS[30]);
		
		folderField = new JTextField(session.w().toString());
		folderField.setToolTipText(Localizer.f(STRINGS[9]));
		folderField.setEditable(false);
		folderField.setFont(new Font(STRINGS[84], Font.PLAIN, 11));
		folderField.setColumns(10);
		inputPanel.add(folderField, STRINGS[79]);
		
		JLabel lblName = new JLabel(Localizer.f(STRINGS[13]));
		inputPanel.add(lblName, STRINGS[73]);
		
		nameField = new JTextField("");
		inputPanel.add(nameField, STRINGS[45]);
		nameField.setInputVerifier(verifier);
		nameField.setFont(new Font(STRINGS[84], Font.PLAIN, 11));
		nameField.setColumns(10);
		if (getDataType() == ExportSettings.POI) {
			keepCheckBox = new JCheckBox(Messages.a(STRINGS[112]));
			inputPanel.add(keepCheckBox, STRINGS[71]);
			keepCheckBox.setSelected(true);
			return;
		}
		JLabel lblSize = new JLabel(STRINGS[0]);
		inputPanel.add(lblSize, STRINGS[21]);
		
		typeCombo = new JComboBox<>(ImageSize.d());
		typeCombo.setToolTipText(Localizer.f(STRINGS[50]));
		inputPanel.add(typeCombo, STRINGS[113]);
	}
	private void buildOutputPanel() {
		outputPanel = new JPanel();
		outputPanel.setBorder(new TitledBorder(new EtchedBorder(TitledBorder.LEFT, null, null), Localizer.f(STRINGS[42]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(outputPanel, STRINGS[1]);
		outputPanel.setLayout(new MigLayout("", STRINGS[57], STRINGS[99]));
		
		descriptionLabel = new JLabel(Localizer.f(STRINGS[8]));
		outputPanel.add(descriptionLabel, STRINGS[60]);
		
		descriptionArea = new JTextArea();
		outputPanel.add(descriptionArea, STRINGS[7]);
		
		fileLabel = new JLabel(Localizer.f(STRINGS[87]));
		outputPanel.add(fileLabel, STRINGS[64]);
		
		fileField = new JTextField();
		outputPanel.add(fileField, STRINGS[49]);
		fileField.setColumns(10);
		
		openButton = createOpenButton();
		outputPanel.add(openButton, STRINGS[97]);
	}
	/**
	 * Uses the default locale's number format but forces '.' as the decimal separator, so text
	 * written with Double.toString in updateFields parses back the same way.
	 */
	private void buildValueFields() {
		DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
		otherSymbols.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(otherSymbols);
		for (int i=0; i < 3; i++) {
			valueFields[i] = new JFormattedTextField(df);
		}
		JPanel displayPanel = new JPanel();
		displayPanel.setLayout(new MigLayout("", STRINGS[38], STRINGS[3]));
		displayPanel.add(new JLabel(Localizer.f(STRINGS[107])), STRINGS[26]);
		displayPanel.add(valueFields[0], STRINGS[33]);
		displayPanel.add(new JLabel(Localizer.f(STRINGS[98])), STRINGS[23]);
		displayPanel.add(valueFields[1], STRINGS[85]);
		displayPanel.add(new JLabel(Localizer.f(STRINGS[105])), STRINGS[21]);
		displayPanel.add(valueFields[2], STRINGS[17]);
		
		displayPanel.setBorder(new TitledBorder(new EtchedBorder(TitledBorder.LEFT, null, null), Localizer.f(STRINGS[74]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		browseButton = new JButton(Localizer.f(STRINGS[46]));
		displayPanel.add(browseButton, STRINGS[78]);
		browseButton.addActionListener(e -> chooseFiles());
		
		// This second setBorder replaces the first, so the panel shows the STRINGS[88] title.
		displayPanel.setBorder(new TitledBorder(new EtchedBorder(TitledBorder.LEFT, null, null), Localizer.f(STRINGS[88]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		
		contentPanel.add(displayPanel, STRINGS[6]);
	}
	/**
	 * Wraps the chosen file's transform between screen and screenReverse, stores the result in the
	 * session, and then refreshes the fields and lowers mode. The method returns at once if
	 * nothing is chosen or if CollectionUtil.a rejects the path.
	 */
	private void chooseFiles() {
		List<ExtensionFilter> efs = new ArrayList<>();
		efs.add(new ExtensionFilter(STRINGS[44], new String[] { STRINGS[16] }));
		FileChoice choice = FileChooserFactory.b(FileDialogMode.OPEN_MULTIPLE, null, efs);
		if (choice != null && choice.d()) {
			Path path = choice.b().toPath();
			if (CollectionUtil.a(path)) return;
			Transform trs = TransformUtil.a(path);
			Transform screen = CameraSolver.a(null, ActiveSession.j(), true);
			Transform screenReverse = TransformUtil.l(screen);
			Transform transform = TransformUtil.a(new Transform[] {screen, trs, screenReverse});
			session.b(transform);
			updateFields(false);
			refreshState();
		}
		
	}
	/**
	 * Most controls here are enabled only when session.g() is true at build time. statusLabel is
	 * later filled by showValue.
	 */
	private void buildOptionsPanel() {
    	boolean readOnly = session.g();
		optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(new EtchedBorder(TitledBorder.LEFT, null, null), Localizer.f(STRINGS[93]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(optionsPanel, STRINGS[11]);
		optionsPanel.setLayout(new MigLayout("", STRINGS[89], STRINGS[101]));
		
        String statusText = readOnly ? "" : Localizer.f(STRINGS[25]);
        JLabel statusValueLabel = new JLabel(statusText);
        statusValueLabel.setEnabled(!readOnly);
		optionsPanel.add(statusValueLabel, STRINGS[86]);
		
		statusLabel = new JLabel("");
		statusLabel.setEnabled(!readOnly);
		optionsPanel.add(statusLabel, STRINGS[28]);
		
		showValue(AngleUtil.b(rotationAngle));
		
		JLabel patternLabel = new JLabel(Localizer.f(STRINGS[52]));
		optionsPanel.add(patternLabel, STRINGS[43]);
		
		autoCheckBox = new JCheckBox(Localizer.f(STRINGS[96]), true);
		autoCheckBox.setToolTipText(Localizer.f(STRINGS[66]));
		autoCheckBox.setEnabled(readOnly);
		autoCheckBox.addActionListener(e -> refreshState());
		autoCheckBox.setSelected(true);
		optionsPanel.add(autoCheckBox, STRINGS[106]);
		
		virtualButton = new JButton(Localizer.f(STRINGS[20]));
		virtualButton.addActionListener(e -> {
			if (PatchDialog.editPatch(SwingUtilities.getWindowAncestor(this), ConfirmMode.VIRTUAL, false))
				refreshState();
		});
		
		browseButton.setEnabled(readOnly);
		virtualButton.setEnabled(readOnly);
		optionsPanel.add(virtualButton, STRINGS[90]);
		
		// A second listener doing the same thing, so each click on the check box runs refreshState
		// twice.
		autoCheckBox.addActionListener(e -> refreshState());
		
		setPathModel(new ScanListModel(this, session.o()));
		// Records the picked index for getSelectedScan and validates again, which also disables
		// apply while the chosen path is rejected.
		scanCombo.addActionListener(e -> {
			selectedIndex = ((JComboBox) e.getSource()).getSelectedIndex();
			validateInputs();
		});
		optionsPanel.add(scanCombo, STRINGS[14]);
	}
    /**
     * Builds a new combo on each call. With an empty model it returns before any selection is
     * made. Otherwise it ends by selecting selectedScan by its position in session.p().
     */
    protected void setPathModel(ScanListModel model) {
    	scanCombo = new JComboBox<>();
    	scanCombo.setModel(model);
    	scanCombo.setInputVerifier(verifier);
    	if (model.getSize() == 0) return;
    	if (selectedScan == null) 
    		scanCombo.setSelectedIndex(0);
    	selectScan(selectedScan);
	}
	/**
	 * readOnly is captured once, so the apply handler keeps the value of session.g() from build
	 * time.
	 */
	private void buildButtonPanel() {
    	boolean readOnly = session.g();
		JPanel buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, STRINGS[75]);
		
		// Apply button
		applyButton = new JButton();
		applyButton.setIcon(IconLoader.a(STRINGS[22], STRINGS[68], 12));
		updateApplyButton();
		// With readOnly set, the first click loads at the size chosen in the combo and moves mode
		// to 2 on success, and the next click processes. Without readOnly, each click processes
		// straight away.
		applyButton.addActionListener(e -> {
			if (readOnly && mode < 2) {
				processType(getSelectedType(), 2);
			} else {
				startProcess(true);
			}
		});
		buttonPanel.add(applyButton, STRINGS[26]);
		
		// Close button
		closeButton = new JButton(Messages.a(STRINGS[80]));
		closeButton.setIcon(IconLoader.a(STRINGS[81], STRINGS[31], 12));
		closeButton.addActionListener(e -> startProcess(false));
		buttonPanel.add(closeButton, STRINGS[23]);
		
		// Align button
		alignButton = new JButton(Messages.a(STRINGS[77]));
		alignButton.setToolTipText(Messages.a(STRINGS[18]));
		alignButton.setIcon(IconLoader.a(STRINGS[81], STRINGS[108], 16));
		alignButton.setEnabled(readOnly);
		// Loads at _2K with finishMode 1, so a load started here never unlocks the processing
		// step.
		alignButton.addActionListener(e -> processType(ImageSize._2K, 1));
		buttonPanel.add(alignButton);
	}
	/**
	 * Any change to the options after a load lowers mode from 2 to 1, which puts the apply button
	 * back into its load step.
	 */
	private void refreshState() {
		if (mode >= 2) mode = 1;
		updateApplyButton();
	}
	/**
	 * Both branches push the auto check box state to the session. Only the label changes: the
	 * localized apply text when session.g() is false or mode is 2, and otherwise STRINGS[100].
	 */
	private void updateApplyButton() {
		String applyKey = STRINGS[47];
        if (!session.g() || mode == 2) {
			applyButton.setText(Localizer.f(applyKey));
			session.a(autoCheckBox.isSelected());
			return;
        }
		if (mode < 2) applyButton.setText(STRINGS[100]);
		session.a(autoCheckBox.isSelected());
	}
	/**
	 * The parameter hides the mode field. 0 enables the controls and lets the window close, while
	 * 1 (loading) or 2 (processing) blocks the window close and switches the close button label.
	 */
	private void setControlsEnabled(int mode) {
		setDefaultCloseOperation(mode != 0 ? WindowConstants.DO_NOTHING_ON_CLOSE : WindowConstants.DISPOSE_ON_CLOSE);
		applyButton.setEnabled(mode == 0);
		if (virtualButton != null) virtualButton.setEnabled(mode == 0);
		if (typeCombo != null) typeCombo.setEnabled(mode == 0);
		autoCheckBox.setEnabled(mode == 0);
		alignButton.setEnabled(mode == 0);
		String closeKey = STRINGS[19];
		if (mode != 0) closeKey = STRINGS[53];
		closeButton.setText(Messages.a(closeKey));
	}
	/**
	 * The combo's selected index is used directly as a position in ImageSize.values().
	 */
	private ImageSize getSelectedType() {
		return ImageSize.values()[typeCombo.getSelectedIndex()];
	}
	/**
	 * The completion callback runs asynchronously. It does nothing when session.k() is null, and
	 * it sets mode only when result.a() is true, before updating the button.
	 */
	private void processType(ImageSize type, int finishMode) {
		session.a(type);
		CompletableFuture<ImageResult> future = loadImage(type);
		future.thenAcceptAsync(result -> {
			if (session.k() == null) return;
			if (result.a()) mode = finishMode;
			updateApplyButton();
		});
	}
	/**
	 * Controls are disabled before session.r() starts, and onImageLoaded enables them again when
	 * the future completes.
	 */
	private CompletableFuture<ImageResult> loadImage(ImageSize imageSize) {
		setControlsEnabled(1);
		CompletableFuture<ImageResult> future = session.r();
		return future.thenApplyAsync(this::onImageLoaded);
	}
	/**
	 * Passes fillNew as false, so the name, path and combo choices that are already set stay as
	 * they are.
	 */
	private ImageResult onImageLoaded(ImageResult result) {
		setControlsEnabled(0);
		loadedImage = result;
		updateFields(false);
		return result;
	}
	/**
	 * fillNew is true only from the constructor, so the combo listener is added once. When
	 * session.k() is non-null, the origin point goes through info.d() and CameraSolver into
	 * coords. The coordinate fields can be edited only when session.g() is false and the type is
	 * not POI. The method ends with validateInputs and pack.
	 */
	private void updateFields(boolean fillNew) {
		boolean readOnly = session.g();
    	boolean virtual = getDataType() == ExportSettings.POI;
    	String pcdName = session.i();
		if (fillNew) {
			trySetName(false, pcdName);
			// Builds the target as the output folder plus the name and the RenderTask format
			// suffix. It is shown in pathField only when session.g() is true.
			Path path = session.w().resolve(pcdName + RenderTask.format.b());
			nameField.setText(pcdName);
			if (typeCombo != null) {
				if (readOnly) {
					typeCombo.setSelectedItem(session.l().a());
					typeCombo.addActionListener(e -> refreshState());
				} else {
					typeCombo.setSelectedIndex(0);
					typeCombo.setEnabled(false);
				}
			}
			if (pathField != null) { pathField.setText(readOnly ? path.toString() : ""); }
		}
		if (pickButton != null) pickButton.setEnabled(!readOnly);
		RenderTask info = session.k();
		if (info != null) {
			Point4 p = new Point4();
			info.d().transform(p);
			Point4 solved = CameraSolver.a(p, (CameraSolver)null, (ListItem)null);
			coords[0] = (float) solved.x;
			coords[1] = (float) solved.y;
			coords[2] = (float) solved.z;
			BufferedImage image = loadedImage.a() ? loadedImage.aZ() : null;
			if (image != null) setImage(image, null, false);
			assignScan(p);
		}
		for (int i = 0; i<3; i++) {
			valueFields[i].setText(Double.toString(coords[i]));
			valueFields[i].setInputVerifier(verifier);
			valueFields[i].setEnabled(!readOnly && !virtual);
		}
		
		validateInputs();
		pack();
	}
	/**
	 * Prefers session.c() and falls back to locating a cloud at point p. It fills the selection
	 * only when none was set, and returns true only in that case.
	 */
	public boolean assignScan(Point4 p) {
		PageItem2 cloud = session.c();
		if (cloud == null) cloud = ScanLocator.a(p);
		if (selectedScan == null && cloud != null) {
			selectedScan = cloud;
			scanCombo.setSelectedItem(cloud.c(false));
			return true;
		}
		return false;
	}
    /**
     * Keeps the current width and uses the minimum layout height plus 35, for example 400 becomes
     * 435. The resize is deferred with invokeLater.
     */
    final void resizeToContent() {
        Dimension size = contentPanel.getLayout().minimumLayoutSize(contentPanel);
        size.width = getSize().width;
        size.height += 35;
        SwingUtilities.invokeLater(() -> setSize(size));
    }
    /**
     * The loop stops at the first empty field, so later entries in coords keep their old values.
     * The name is pushed to the session on every call.
     */
    final void validateInputs() {
        boolean valid = true;
        int index = 0;
        do {
        	String text = valueFields[index].getText();
        	if (text.isEmpty()) {
        		valid = false;
        		break;
        	}
        	double value = FileUtils3.g(text).doubleValue();
        	coords[index] = value;
        	index++;
        } while (index < 3);
        String cloudName = nameField.getText();
        Path filePath = Paths.get(pathField != null ? pathField.getText() : STRINGS[36]);
        session.a(cloudName);
        
        boolean valid2 = getDataType() == ExportSettings.VIRTUAL || getDataType() == ExportSettings.POI;
        // && binds before ||, so the empty status label matters only for types other than VIRTUAL
        // and POI. For example, a PANO import with no status text keeps apply disabled even when
        // the name and path are filled.
        if (cloudName.isEmpty() || !valid2 && statusLabel.getText().isEmpty() || filePath.toString().isEmpty() || CollectionUtil.a((Path)scanCombo.getSelectedItem()))
            valid = false;
        applyButton.setEnabled(valid);
    }
	private JButton createBrowseButton() {
        JButton button = new JButton(STRINGS[114]);
        button.setToolTipText(Localizer.f(STRINGS[67]));
        button.addActionListener(e -> showFileDialog(e, Localizer.f(STRINGS[62]), lastDir, STRINGS[69]));
        return button;
	}
	private JButton createOpenButton() {
        JButton button = new JButton(STRINGS[91]);
        button.setToolTipText(Localizer.f(STRINGS[39]));
        button.addActionListener(e -> showFileDialog(e, Localizer.f(STRINGS[82]), lastDir, STRINGS[5]));
        return button;
	}
    /**
     * The tag string decides the outcome of an approved choice. STRINGS[54] adds the image filter
     * and loads the image, and returns false without updating lastDir if the load fails.
     * STRINGS[70] copies the absolute path into fileField. Cancelling returns true.
     */
    private boolean showFileDialog(ActionEvent e, String title, File path, String button) {
    	PathFileChooser chooser = new PathFileChooser(path);
    	chooser.setDialogTitle(title);
    	chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (button.equals(STRINGS[54])) chooser.addChoosableFileFilter(fileFilter);
		chooser.setAcceptAllFileFilterUsed(true);
		int returnVal = chooser.showDialog(this, Localizer.f(STRINGS[76]));
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			if (button.equals(STRINGS[54])) {
				if (!loadFromPath(file.toPath())) return false;
			} else if (button.equals(STRINGS[70])) {
				String absolutePath = file.getAbsolutePath();
				fileField.setText(absolutePath);
			}
			lastDir = file;
		}
		return true;
	}
	@Override
	public void setVisible(boolean b) {
        EventBus sceneManager = getSceneManager();
        if (b) {
            sceneManager.a(this);
        }
        else {
        	sceneManager.b(this);
        }
		super.setVisible(b);
	}
	/**
	 * Images narrower than ExportSettings2.a() become PANO. Wider ones become UHD only when the
	 * scene manager's bl() allows it, and otherwise they are refused with a message.
	 */
	private boolean loadFromPath(Path path) {
		if (CollectionUtil.a(path)) return false;
		BufferedImage image = ImageReader2.a(path).bP();
		BufferedImage image2 = image;
		if (image2.getWidth() < ExportSettings2.a()) {
			session.a(ExportSettings.PANO);
		} else if (getSceneManager().bl()) {
			session.a(ExportSettings.UHD);
		} else {
			JOptionPane.showMessageDialog(ScanImportDialog.this, STRINGS[94], STRINGS[61], JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		return setImage(image2, path, true);
	}
    ExportSettings getDataType() {
		return session.f();
    }
	/**
	 * loadedImage gets the image before ScanSession.a checks it. editMode puts a marker at the
	 * image centre (a 4000×2000 image gives 2000,1000) and adds a new mouse handler. Otherwise the
	 * marker and handler are cleared, and AWT ignores the null listener that is then added. When
	 * session.g() is false, the name is taken from the file's base name, so "scan01.jpg" gives
	 * "scan01".
	 */
	private boolean setImage(@Nullable BufferedImage image, @Nullable Path path, boolean editMode) {
		if (image == null) return false;
		if (path != null) imageFile = path.toFile();
		loadedImage.b(image);
        if (!ScanSession.a(image)) {
			JOptionPane.showMessageDialog(ScanImportDialog.this, STRINGS[32], STRINGS[40], JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
        if (!hasView) {
			viewer.setSize(viewerWidth, getHeight());
			setMinimumSize(new Dimension(viewerWidth + panelWidth, dialogHeight));
			getContentPane().add(viewer, STRINGS[59]);
			hasView = true;
        }
        viewer.a(ImageUtils.e(image));
        if (editMode) {
        	if (imageMarker != null) viewer.a();
        	imageMarker = new ImageMarker(image);
        	imageMarker.a(new Point2(image.getWidth() / 2, image.getHeight() / 2));
        	viewer.a(0, imageMarker, true);
	        if (mouseListener != null) viewer.removeMouseListener(mouseListener);
	        mouseListener = new ImageMouseHandler(this, image);
        } else { 
        	imageMarker = null;
        	viewer.a();
        	mouseListener = null;
        }
        viewer.addMouseListener(mouseListener);
        if (!session.g()) {
			String cloudName = FilenameUtils.getBaseName(path.getFileName().toString());
			nameField.setText(cloudName);
			typeCombo.setSelectedIndex(RenderMode.b(loadedImage.aZ().getHeight()).ordinal() - 1);
			pathField.setText(path.toString());
        }
        validateInputs();
		setLocationRelativeTo(getParent());
        revalidate();
		pack();
		return true;
	}
	/**
	 * Skipped for VIRTUAL and POI. Otherwise the value is always shown with two decimals in the
	 * default locale's format, for example 3.14159 becomes "3.14", followed by STRINGS[55].
	 */
	private void showValue(double roll) {
		if (getDataType() == ExportSettings.VIRTUAL || getDataType() == ExportSettings.POI) return;
		DecimalFormat d = new DecimalFormat();
		d.setMaximumFractionDigits(2);
		d.setMinimumFractionDigits(2);
		d.setDecimalSeparatorAlwaysShown(true);
		String text = d.format(roll);
		if (statusLabel != null) statusLabel.setText(text + STRINGS[55]);
	}
	/**
	 * Cancelling while session.b() is non-zero only enables the controls again and leaves the
	 * dialog open. Otherwise cancelling disposes it. On apply, onFinished runs at once when the
	 * session returns no future, and otherwise after the future completes.
	 */
	private CompletableFuture<Void> startProcess(boolean apply) {
		boolean close = session.b() != 0;
		if (!apply) {
			// cancel
			if (close) {
				setControlsEnabled(0);
				return CompletableFuture.completedFuture(null);
			}
			if (viewer != null && mouseListener != null)
				viewer.removeMouseListener(mouseListener);
			dispose();
			return CompletableFuture.completedFuture(null);
		}
		ErrorReport report = ProgressFactory.a(STRINGS[58]);
		PageItem2 scan = getSelectedScan();
		CompletableFuture future = session.a(loadedImage, imageFile, scan, apply, report);
		setControlsEnabled(2);
		applyDescription();
		if (future == null) {
			onFinished(report);
			return future;
		}
		future.thenRunAsync(() -> {onFinished(report);});
		return future;
	}
	/**
	 * The description and file name always go to the session. Only when session.g() is false is a
	 * Z rotation from rotationAngle, moved to the solved coordinates, sent as the session
	 * transform.
	 */
	private void applyDescription() {
		String description = descriptionArea.getText();
		String fileName = fileField.getText();
		session.b(description).c(fileName);
		if (session.g()) return;
		Transform rotation = TransformUtil.i();
		rotation.rotZ(AngleUtil.a(rotationAngle));
		rotation = ColorTransform.a(rotation);
    	Point4 point = CameraSolver.a(getCoords(), (ListItem) null, (CameraSolver) null);
    	Vector3 delta = new Vector3(point);
    	rotation.setTranslation(delta);
		session.b(rotation);
	}
	protected void selectScan(PageItem2 scan) {
		List<PageItem2> scans = session.p();
		selectedIndex = scans.indexOf(scan);
		scanCombo.setSelectedIndex(selectedIndex);
	}
	/**
	 * Returns null for -1 or any index past the end, for example index 3 when there are 3 scans.
	 */
	protected PageItem2 getSelectedScan() {
		List<PageItem2> scans = session.p();
		return selectedIndex >= scans.size() || selectedIndex == -1 ? null : scans.get(selectedIndex);
	}
	/**
	 * The controls and the report are reset on every result. On failure the dialog stays open so
	 * the user can try again. On success it closes and the source scan is handled.
	 */
	private void onFinished(@NonNull ErrorReport report) {
		boolean ok = session.n() == LoadStatus.SUCCESS;
		setControlsEnabled(0);
		report.a(false);
		if (!ok) return;
		if (viewer != null && mouseListener != null) viewer.removeMouseListener(mouseListener);
		dispose();
		// the keep check box only exists for POI dialogs
		cleanupSource(sourceScan, keepCheckBox != null && keepCheckBox.isSelected());
	}
	/**
	 * A null scan is ignored. With keep set and a bus present, the scan is passed to the bus's
	 * c(), and otherwise to its own b(false, true). The result is always true.
	 */
	private static boolean cleanupSource(SourceScan scan, boolean keep) {
		if (scan == null) return true;
		EventBus s = EventBus.ba();
		if (keep && s != null) {
			s.c(scan);
			scan = null;
		}
		else scan.b(false, true);
		return true;
	}
	/**
	 * When the session rejects the name, a message is shown with no parent window and false is
	 * returned.
	 */
	private boolean trySetName(boolean start, String value) {
		if (session.a(start, value)) return true;
		JOptionPane.showMessageDialog(null, STRINGS[95]);
		return false;
	}
}
