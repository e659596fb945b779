package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import resource.loader.ImageLoader;
import region.Item;
import region.ListFilter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.embed.swing.JFXPanel;
import javafx.stage.DirectoryChooser;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class MainFrame5 extends JFrame {

	private static final long serialVersionUID = 1L;
	public static final String appTitle;
	static MainFrame5 instance;

	private EntryIndex entryIndex = null;

	private static final Font monoFont;
	private static final Font boldSmallFont;
	static final Font boldFont;
	private static final String keyName;
	static final String inputSubdir;
	static final String outputSubdir;

	private javax.swing.JButton browseInputButton;
	javax.swing.JButton startButton;
	private javax.swing.JButton exitButton;
	private ProgressPanel meterA;
	private ProgressPanel meterB;
	private ProgressPanel meterC;
	ProgressPanel meterD;
	private ProgressPanel meterE;
	private javax.swing.JTextField inputField;
	javax.swing.JPanel optionsPanel;
	JLabel statusLabel;
	private javax.swing.JScrollPane logScroll;
	private LogArea logArea;
	private JPanel mainPanel;
	private JPanel dropPanel;
	private javax.swing.JLabel meterLabelA;
	private javax.swing.JLabel meterLabelB;
	private javax.swing.JLabel meterLabelC;
	private javax.swing.JSpinner maxPassesSpinner;
	private javax.swing.JLabel passLabel;
	javax.swing.JCheckBox advancedCheck;
	JSpinner minRedSpinner;
	JSpinner maxRedSpinner;
	JSpinner minGreenSpinner;
	JSpinner maxGreenSpinner;
	JSpinner minBlueSpinner;
	JSpinner maxBlueSpinner;
	javax.swing.JCheckBox filterCheck;
	private javax.swing.JSpinner threadsSpinner;
	JPanel filterPanel;
	javax.swing.JTextField outputPathField;
	private javax.swing.JLabel outputLabel;
	javax.swing.JLabel outputSpaceLabelA;
	javax.swing.JLabel outputSpaceLabelB;
	private javax.swing.JButton browseOutputButton;
	private javax.swing.JTextField backupPathField;
	private javax.swing.JLabel backupSpaceLabelA;
	private javax.swing.JLabel backupSpaceLabelB;
	private javax.swing.JButton browseBackupButton;
	private JPanel statusPanel;
	private ProgressPanel progressPanel;
	StatusLabel statusLabelA;
	StatusLabel statusLabelB;
	StatusLabel statusLabelC;
	StatusLabel statusLabelD;
	StatusLabel statusLabelE;
	StatusLabel statusLabelF;
	StatusLabel statusLabelG;
	javax.swing.JCheckBox flagCheck;

	private boolean inputValid = false;
	boolean outputValid = false;
	private boolean backupValid = false;


	long outputSpace = 0;
	long backupSpace = 0;

	float minScale = 3f;
	float maxScale = 1.8f;

	boolean running = false;
	private boolean settingsLocked = false;

	short passLimit;


	private JToggleButton previewToggle;
	private javax.swing.JCheckBox verboseCheck;
	private final ButtonGroup formatGroup = new ButtonGroup();
	private JRadioButton formatRadioA;
	private JRadioButton formatRadioB;
	private JRadioButton formatRadioC;
	private javax.swing.JCheckBox optionCheckA;
	private javax.swing.JCheckBox autoScaleCheck;
	private javax.swing.JLabel scaleLabelA;
	private javax.swing.JLabel scaleLabelB;
	StatusLabel warningStatusLabel;
	private javax.swing.JSpinner scaleSpinner;
	private javax.swing.JLabel scaleLabelC;
	private javax.swing.JCheckBox scaleCheck;
	private javax.swing.JCheckBox passesCheck;
	private javax.swing.JPanel settingsPanel;
	javax.swing.JPanel outputPanel;
	private javax.swing.JPanel backupPanel;
	private javax.swing.JCheckBox useBackupCheck;
	private  javax.swing.JTextField inputNameField;
	private  javax.swing.JTextField outputNameField;
	private IndexBuilder indexBuilder;
	private CopyJob copyJob;
	private RateGauge rateGaugeA;
	private SpinnerFormFrame spinnerFormFrame;
	private RateGauge rateGaugeB;

	javax.swing.JLabel warningLabel;
	private javax.swing.JPanel buttonPanel;
	private javax.swing.JToggleButton runToggle;
	private javax.swing.JToggleButton logToggle;
	private Color baseBackground;
	private javax.swing.JSpinner thresholdSpinner;
	private javax.swing.JSpinner sizeSpinner;
	private javax.swing.JLabel limitLabel;
	private javax.swing.JLabel sizeLabel;
	private static final long BYTES_PER_MEGABYTE = 1048576L;
	private javax.swing.JCheckBox subdirCheck;
	private javax.swing.JTextField subdirField;
	private javax.swing.JComboBox<String> formatCombo;
	boolean hasFileInput;
	boolean hasFolderInput;
	List<File> inputFiles;
	private boolean backupEnabled = true;
	private long progressValue = 0;
	Thread trackerThread = null;
	private static final Session2 session;
	private Path inputPath;
	private Path outputPath;
	private Path backupPath;
	private Consumer<Float> progressListener;
	private Consumer<String> logListener;
	private float minRate;
	private float maxRate;
	private long sizeBytes;
	@NonNull
	private MemoryLimit settings;
	private File outputFile;
	private int blockSize;
	private String backupSubdir;
	private List<EntryCloser> datasets;
	private ScheduledFuture<?> progressTimer;
	private PercentPair progressPair;
	JCheckBox extraOptionsCheck;
	List<ArchiveFile> archiveFiles;
	JPanel statusContainer;
	private static final String[] strings;


	public IndexBuilder getOutputJob() {
		return indexBuilder;
	}

	public JToggleButton getRunToggle() {
		return runToggle;
	}

	public long getProgress() {
		return progressValue;
	}

	public void setProgress(long progress) {
		this.progressValue = progress;
	}

	/**
	 * Creates the main frame.
	 * @param argMap argument inventory
	 */
	public MainFrame5(Map<ArgParser, String> argMap) {
		super();
		initialize(argMap);
	}

	/**
	 * Initializes and builds the frame
	 * @param argMap argument inventory
	 */
	private void initialize(final Map<ArgParser, String> argMap) {
		Path logFolder = Paths.get(System.getProperty(strings[120]), strings[71]);
		Log.init(logFolder, strings[100]);
		session.setMainClass(MainFrame5.class);
		Messages2.init();
		if (!LicenseCheck.isLicensed(session, Feature.MSCREATOR_SCAN)) {
			JOptionPane.showMessageDialog(this, strings[295], strings[65], JOptionPane.WARNING_MESSAGE);
			System.exit(0);
		}
		buildFrame(argMap);
	}

	/**
	 * Creates the UI components and initializes settings
	 * @param argMap argument inventory
	 */
	private void buildFrame(final Map<ArgParser, String> argMap) {
		String inputPathArg = null;
		String outputPathArg = null;
		for (final Map.Entry<ArgParser, String> argEntry : argMap.entrySet()) {
			switch (argEntry.getKey()) {
				case FOLDER_INPUT_PATH -> inputPathArg = argEntry.getValue();
				case FOLDER_OUTPUT_PATH -> outputPathArg = argEntry.getValue();
			}
		}
		backupEnabled = CollectionUtil.isEmptyText(outputPathArg);
		addWindowListener(new WindowCloseListener5(this));
		setIconImage(ImageUtil.loadImage(MainFrame5.class, strings[47]));
		setTitle(strings[277]);
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		getContentPane().setLayout(new MigLayout(strings[154], strings[138], strings[270]));
		buildInputPanel(inputPathArg);
		buildSourcePanel(outputPathArg);
		mainPanel = new JPanel();
		getContentPane().add(mainPanel, strings[124]);
		mainPanel.setLayout(new MigLayout(strings[249], strings[13], strings[95]));
		logArea = new LogArea();
		logArea.setFont(new Font(strings[52], Font.PLAIN, 11));
		logArea.setLineWrap(true);
		logScroll = new JScrollPane(logArea);
		mainPanel.add(logScroll, strings[171]);
		buildInfoPanel();
		buildButtonPanel();
		progressPanel.setVisible(false);
		setPanelEnabled(filterPanel, extraOptionsCheck.isSelected());
		if (!CollectionUtil.isEmptyText(inputPathArg)) {
			loadInputFolder();
		}
		if (!CollectionUtil.isEmptyText(outputPathArg)) {
			refreshValidation();
		}
	}

	private void buildSourcePanel(String outputPathArg) {
		optionsPanel = new JPanel();
		JLabel optionsPanelTitle = new JLabel(strings[187]);
		optionsPanelTitle.setOpaque(true);
		optionsPanelTitle.setFont(optionsPanelTitle.getFont().deriveFont(Font.BOLD | Font.ITALIC));
		LabelBorder labelBorder = new LabelBorder(optionsPanelTitle, optionsPanel, BorderFactory.createEtchedBorder());
		optionsPanel.setBorder(labelBorder);
		new ActionBinder(optionsPanel, UiHelper.createTitledLineBorder(Color.BLUE, optionsPanelTitle.getText()), true, files -> onOutputDropped(files));
		getContentPane().add(optionsPanel, strings[205]);
		optionsPanel.setLayout(new MigLayout("", strings[1], strings[266]));
		// First panel: output
		outputPanel = new JPanel();
		optionsPanel.add(outputPanel, strings[225]);
		outputPanel.setLayout(new MigLayout("", strings[33], strings[237]));
		outputLabel = new JLabel(strings[28]);
		outputPanel.add(outputLabel, strings[158]);
		outputSpaceLabelA = new JLabel(strings[193]);
		outputPanel.add(outputSpaceLabelA, strings[157]);
		outputSpaceLabelB = new JLabel(strings[246]);
		outputPanel.add(outputSpaceLabelB, strings[63]);
		outputPathField = new JTextField();
		outputPanel.add(outputPathField, strings[23]);
		outputPathField.setFont(monoFont);
		outputPathField.setColumns(10);
		browseOutputButton = new JButton(strings[101]);
		outputPanel.add(browseOutputButton, strings[19]);
		browseOutputButton.addActionListener(e -> chooseFolder(outputPathField, null, strings[263], inputSubdir));
		// Event binding after buttons created
		outputPathField.getDocument().addDocumentListener(new FilterTextListener(this));
		// Second panel: backup
		backupPanel = new JPanel();
		optionsPanel.add(backupPanel, strings[22]);
		backupPanel.setLayout(new MigLayout("", strings[146], strings[144]));
		useBackupCheck = new JCheckBox(strings[8]);
		useBackupCheck.setSelected(true);
		useBackupCheck.setEnabled(backupEnabled);
		useBackupCheck.setFocusable(backupEnabled);
		backupPanel.add(useBackupCheck, strings[299]);
		backupSpaceLabelA = new JLabel(strings[43]);
		backupPanel.add(backupSpaceLabelA, strings[74]);
		backupSpaceLabelB = new JLabel(strings[265]);
		backupPanel.add(backupSpaceLabelB, strings[152]);
		backupPathField = new JTextField(outputPathArg);
		backupPathField.setEditable(backupEnabled);
		backupPanel.add(backupPathField, strings[133]);
		backupPathField.setFont(monoFont);
		backupPathField.setColumns(10);
		browseBackupButton = new JButton(strings[107]);
		backupPanel.add(browseBackupButton, strings[102]);
		browseBackupButton.setEnabled(backupEnabled);
		if (backupEnabled) {
			useBackupCheck.addActionListener(e -> refreshControls());
			useBackupCheck.addActionListener(e -> onOptionChanged(useBackupCheck));
			browseBackupButton.addActionListener(e -> chooseFolder(backupPathField, null, strings[236], outputSubdir));
			backupPathField.getDocument().addDocumentListener(new ReloadListener(this));
		} else {
			// Output path was passed in - keep the backup check box fixed
			for (EventListener listener : useBackupCheck.getListeners(MouseListener.class))
				useBackupCheck.removeMouseListener((MouseListener) listener);
		}
		buildOptionsPanel();
		buildSettingsPanel();
	}

	public boolean isReady() {
		return inputValid && outputValid && backupValid;
	}

	private void buildSettingsPanel() {
		extraOptionsCheck = new JCheckBox(strings[80]);
		extraOptionsCheck.addChangeListener(new CheckBoxListener(this));
		optionsPanel.add(extraOptionsCheck, strings[41]);
		filterPanel = new JPanel();
		filterPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), strings[9], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		optionsPanel.add(filterPanel, strings[199]);
		filterPanel.setLayout(new MigLayout("", strings[5], strings[50]));
		filterPanel.setToolTipText(strings[286]);
		JPanel checkPanel = new JPanel();
		filterPanel.add(checkPanel, strings[128]);
		checkPanel.setLayout(new MigLayout(strings[118], strings[159], strings[244]));
		filterCheck = new JCheckBox(strings[61]);
		checkPanel.add(filterCheck, strings[46]);
		filterCheck.setEnabled(true);
		JLabel label_0 = new JLabel(""); //$NON-NLS-1$
		filterPanel.add(label_0, strings[227]);
		minRedSpinner = new JSpinner();
		minRedSpinner.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
		minRedSpinner.setMinimumSize(new Dimension(50, 20));
		filterPanel.add(minRedSpinner, strings[220]);
		filterPanel.add(new JLabel(strings[293]), strings[213]);
		filterPanel.add(new JLabel(strings[18]), strings[4]);
		filterPanel.add(new JLabel(strings[238]), strings[167]);
		filterPanel.add(new JLabel(strings[275]), strings[207]);
		filterPanel.add(new JLabel(strings[48]), strings[145]);
		filterPanel.add(new JLabel(""), strings[221]);
		filterPanel.add(new JLabel(""), strings[132]);
		maxRedSpinner = new JSpinner();
		filterPanel.add(maxRedSpinner, strings[198]);
		maxRedSpinner.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
		maxRedSpinner.setMinimumSize(new Dimension(50, 20));
		minGreenSpinner = new JSpinner();
		filterPanel.add(minGreenSpinner, strings[131]);
		minGreenSpinner.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
		minGreenSpinner.setMinimumSize(new Dimension(50, 20));
		maxGreenSpinner = new JSpinner();
		filterPanel.add(maxGreenSpinner, strings[121]);
		maxGreenSpinner.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
		maxGreenSpinner.setMinimumSize(new Dimension(50, 20));
		minBlueSpinner = new JSpinner();
		filterPanel.add(minBlueSpinner, strings[76]);
		minBlueSpinner.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
		minBlueSpinner.setMinimumSize(new Dimension(50, 20));
		filterPanel.add(new JLabel(strings[149]), strings[192]);
		maxBlueSpinner = new JSpinner();
		filterPanel.add(maxBlueSpinner, strings[55]);
		maxBlueSpinner.setModel(new SpinnerNumberModel(new Double(0.0), null, null, new Double(1.0)));
		maxBlueSpinner.setMinimumSize(new Dimension(50, 20));
		filterPanel.add(new JLabel(""), strings[296]);
		filterPanel.add(new JLabel(""), strings[53]);
		filterPanel.add(new JLabel(""), strings[6]);
		threadsSpinner = new javax.swing.JSpinner();
		checkPanel.add(threadsSpinner, strings[166]);
		threadsSpinner.setMinimumSize(new Dimension(50, 20));
		checkPanel.add(new JLabel(""), strings[206]);
	}

	private void buildOptionsPanel() {
		settingsPanel = new JPanel(); // Options
		settingsPanel.setBorder(new TitledBorder(null, strings[114], TitledBorder.LEADING, TitledBorder.TOP, null, null));
		optionsPanel.add(settingsPanel, strings[3]);
		settingsPanel.setLayout(new MigLayout("", strings[264], strings[96]));
		passesCheck = new JCheckBox(strings[91]);
		passesCheck.addActionListener((e -> onOptionChanged(passesCheck)));
		settingsPanel.add(passesCheck, strings[161]);
		passesCheck.setSelected(true);
		maxPassesSpinner = new javax.swing.JSpinner();
		maxPassesSpinner.setFont(boldSmallFont);
		settingsPanel.add(maxPassesSpinner, strings[288]);
		maxPassesSpinner.setMinimumSize(new Dimension(50, 20));
		maxPassesSpinner.setValue(Integer.valueOf(40));
		passLabel = new javax.swing.JLabel("");
		passLabel.setFont(boldSmallFont);
		settingsPanel.add(passLabel, strings[282]);
		subdirCheck = new javax.swing.JCheckBox(strings[113]);
		subdirCheck.addActionListener(e -> onOptionChanged(subdirCheck));
		settingsPanel.add(subdirCheck, strings[251]);
		subdirCheck.setSelected(false);
		subdirField = new JTextField(strings[278]);
		subdirField.setFont(new Font(strings[49], Font.BOLD, 11));
		subdirField.setHorizontalAlignment(SwingConstants.CENTER);
		settingsPanel.add(subdirField, strings[300]);
		scaleCheck = new javax.swing.JCheckBox(strings[82]);
		scaleCheck.setSelected(true);
		scaleCheck.addActionListener(e -> onOptionChanged(scaleCheck));
		autoScaleCheck = new JCheckBox(strings[191]);
		settingsPanel.add(autoScaleCheck, strings[274]);
		autoScaleCheck.setFont(boldSmallFont);
		autoScaleCheck.setSelected(false);
		settingsPanel.add(scaleCheck, strings[217]);
		scaleSpinner = new javax.swing.JSpinner();
		scaleSpinner.setFont(boldSmallFont);
		settingsPanel.add(scaleSpinner, strings[139]);
		scaleSpinner.setModel(new SpinnerNumberModel(3d, 1d, 50d, 1d));
		scaleSpinner.setMinimumSize(new Dimension(50, 20));
		scaleLabelC = new javax.swing.JLabel(strings[164]);
		scaleLabelC.setFont(boldSmallFont);
		settingsPanel.add(scaleLabelC, strings[234]);
		scaleLabelA = new JLabel(strings[137]);
		settingsPanel.add(scaleLabelA, strings[231]);
		thresholdSpinner = new javax.swing.JSpinner();
		thresholdSpinner.setFont(boldSmallFont);
		thresholdSpinner.setModel(new SpinnerNumberModel(1d, 0.001, 50d, 1d));
		thresholdSpinner.setMinimumSize(new Dimension(50, 20));
		settingsPanel.add(thresholdSpinner, strings[178]);
		limitLabel = new JLabel(strings[281]);
		limitLabel.setFont(boldSmallFont);
		settingsPanel.add(limitLabel, strings[135]);
		scaleLabelB = new JLabel(strings[123]);
		settingsPanel.add(scaleLabelB, strings[67]);
		sizeSpinner = new javax.swing.JSpinner(new SpinnerNumberModel(Double.valueOf(2048), Double.valueOf(10), Double.valueOf(2048), Double.valueOf(10)));
		sizeSpinner.setFont(boldSmallFont);
		sizeSpinner.setMinimumSize(new Dimension(50, 20));
		settingsPanel.add(sizeSpinner, strings[194]);
		sizeLabel = new JLabel(strings[211]);
		sizeLabel.setFont(boldSmallFont);
		settingsPanel.add(sizeLabel, strings[163]);
		JLabel formatLabel = new JLabel(strings[261]);
		settingsPanel.add(formatLabel, strings[242]);
		formatCombo = new javax.swing.JComboBox<>();
		formatCombo.setFont(new Font(strings[49], Font.BOLD, 11));
		formatCombo.setModel(new DefaultComboBoxModel<>(new String[] {strings[162], strings[183], strings[155], strings[252], strings[21], strings[103], strings[218], strings[147], strings[210]}));
		formatCombo.setSelectedIndex(3);
		((JLabel) formatCombo.getRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
		settingsPanel.add(formatCombo, strings[224]);
		formatRadioC = new JRadioButton(strings[78]);
		settingsPanel.add(formatRadioC, strings[276]);
		formatGroup.add(formatRadioC);
		formatRadioC.setSelected(true);
		formatRadioB = new JRadioButton(strings[31]);
		settingsPanel.add(formatRadioB, strings[97]);
		formatGroup.add(formatRadioB);
		formatRadioA = new JRadioButton(strings[181]);
		settingsPanel.add(formatRadioA, strings[262]);
		formatGroup.add(formatRadioA);
		verboseCheck = new JCheckBox(strings[260]);
		settingsPanel.add(verboseCheck, strings[228]);

		optionCheckA = new JCheckBox(strings[289]);
		settingsPanel.add(optionCheckA, strings[143]);
		optionCheckA.setSelected(true);

	}

	private void buildButtonPanel() {

		previewToggle = new JToggleButton(strings[85]);
		baseBackground = previewToggle.getBackground();
		previewToggle.addActionListener(e -> applyBackground(previewToggle));
		getContentPane().add(previewToggle, strings[209]);

		logToggle = new JToggleButton(strings[204]);
		logToggle.addActionListener(e -> applyBackground(logToggle));
		getContentPane().add(logToggle, strings[160]);

		buttonPanel = new JPanel();
		getContentPane().add(buttonPanel, strings[36]);
		buttonPanel.setLayout(new MigLayout(strings[118], strings[272], strings[106]));

		runToggle = new JToggleButton(strings[279]);
		runToggle.setIcon(IconLoader.loadIcon(strings[44], strings[42], 24));
		runToggle.setEnabled(false);
		runToggle.addActionListener(e -> setOutputVisible(runToggle.isSelected()));
		buttonPanel.add(runToggle, strings[175]);

		startButton = new JButton(strings[170]);
		startButton.setIcon(IconLoader.loadIcon(strings[34], strings[62], 24));
		buttonPanel.add(startButton, strings[189]);
		startButton.setEnabled(false);
		startButton.addActionListener(e -> {
			if (!running) {
				if (!startRun()) return;
				runAsync(outputPath, backupPath, outputFile, isCompareEnabled(), progressPair, logListener, progressListener, progressTimer);
			}
		});
		startButton.setEnabled(false);

		exitButton = new JButton(strings[68]);
		exitButton.setIcon(IconLoader.loadIcon(strings[34], strings[15], 24));
		buttonPanel.add(exitButton, strings[168]);
		exitButton.addActionListener(e -> confirmExit());
	}

	private void buildInfoPanel() {
		JPanel outputPanel = new JPanel();
		outputPanel.setLayout(new MigLayout("", strings[173], strings[90]));
		outputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[239], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		getContentPane().add(outputPanel, strings[271]);

		// Current items and progress meters
		JPanel panelA = new JPanel();
		outputPanel.add(panelA, strings[88]);
		panelA.setLayout(new MigLayout("", strings[201], strings[215]));
		JLabel inputPromptLabel = new JLabel(strings[117]);
		panelA.add(inputPromptLabel, strings[88]);
		inputNameField = new JTextField();
		panelA.add(inputNameField, strings[273]);
		inputNameField.setFont(monoFont);
		inputNameField.setColumns(10);
		inputNameField.setEditable(false);
		meterA = new ProgressPanel();
		meterA.getProgressBar().setForeground(Colors.highlight);
		panelA.add(meterA, strings[287]);
		JLabel outPromptLabel = new JLabel(strings[11]);
		panelA.add(outPromptLabel, strings[77]);
		outputNameField = new JTextField();
		panelA.add(outputNameField, strings[268]);
		outputNameField.setFont(monoFont);
		outputNameField.setColumns(10);
		outputNameField.setEditable(false);
		meterB = new ProgressPanel();
		meterB.getProgressBar().setForeground(Colors.highlight);
		panelA.add(meterB, strings[285]);
		meterLabelA = new JLabel(strings[60]);
		panelA.add(meterLabelA, strings[274]);
		meterC = new ProgressPanel();
		meterC.getProgressBar().setForeground(Colors.highlight);
		panelA.add(meterC, strings[2]);
		meterLabelB = new JLabel(strings[84]);
		panelA.add(meterLabelB, strings[217]);
		meterD = new ProgressPanel();
		panelA.add(meterD, strings[240]);
		meterLabelC = new JLabel(strings[232]);
		panelA.add(meterLabelC, strings[188]);
		meterE = new ProgressPanel();
		panelA.add(meterE, strings[284]);
		meterE.getProgressBar().setForeground(Colors.highlight);
		meterD.getProgressBar().setForeground(Colors.highlight);

		// Rate gauges
		JPanel panelB = new JPanel();
		outputPanel.add(panelB, strings[129]);
		JLabel perfLabel = new JLabel(strings[38]);
		perfLabel.setFont(new Font(strings[49], Font.PLAIN, 12));
		panelB.add(perfLabel, strings[180]);
		panelB.setLayout(new MigLayout("", strings[106], strings[297]));
		rateGaugeA = new RateGauge(this);
		panelB.add(rateGaugeA, strings[108]);
		JLabel writerLabel = new JLabel(strings[64]);
		writerLabel.setFont(new Font(strings[49], Font.PLAIN, 12));
		panelB.add(writerLabel, strings[247]);
		rateGaugeB = new RateGauge(this);
		panelB.add(rateGaugeB, strings[255]);
	}

	private void buildInputPanel(String inputPathArg) {
		new JFXPanel();
		dropPanel = new JPanel();
		String inputTitle = strings[35];
		TitledBorder dropPanelBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null), inputTitle, TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0));
		dropPanelBorder.setTitleFont(dropPanelBorder.getTitleFont().deriveFont(Font.BOLD | Font.ITALIC));
		dropPanel.setBorder(dropPanelBorder);
		getContentPane().add(dropPanel, strings[200]);
		dropPanel.setLayout(new MigLayout("", strings[69], strings[99]));
		// Event binding after component constructor
		new ActionBinder(dropPanel, UiHelper.createTitledLineBorder(Color.BLUE, inputTitle), true, this::onInputDropped);
		// Input row
		JLabel inputPathLabel = new JLabel(strings[248]);
		dropPanel.add(inputPathLabel, strings[291]);
		progressPanel = new ProgressPanel();
		dropPanel.add(progressPanel, strings[245]);
		inputField = new JTextField(inputPathArg);
		dropPanel.add(inputField, strings[37]);
		inputField.setFont(monoFont);
		inputField.setColumns(10);
		// Event binding after buttons created
		new ActionBinder(inputField, this::onInputDropped);
		browseInputButton = new JButton(strings[107]);
		dropPanel.add(browseInputButton, strings[280]);
		browseInputButton.addActionListener(e -> chooseFolder(inputField, null, strings[256], null));
		inputField.getDocument().addDocumentListener(new RedrawListener(this));
		// Status line
		statusContainer = new JPanel();
		dropPanel.add(statusContainer, strings[258]);
		statusContainer.setLayout(new MigLayout("", strings[130], strings[59]));
		statusContainer.setVisible(false);
		statusPanel = new JPanel();
		statusContainer.add(statusPanel, strings[122]);
		statusPanel.setBorder(new LineBorder(Color.LIGHT_GRAY));
		statusLabelA = new StatusLabel(strings[226]);
		statusPanel.add(statusLabelA, strings[223]);
		statusLabelG = new StatusLabel(strings[58]);
		statusPanel.add(statusLabelG, strings[86]);
		warningStatusLabel = new StatusLabel(strings[116]);
		statusPanel.add(warningStatusLabel, strings[86]);
		statusLabelB = new StatusLabel(strings[214]);
		statusPanel.add(statusLabelB, strings[86]);
		statusLabelC = new StatusLabel(strings[254]);
		statusPanel.add(statusLabelC, strings[86]);
		statusLabelD = new StatusLabel(strings[165]);
		statusPanel.add(statusLabelD, strings[86]);
		statusLabelE = new StatusLabel(strings[94]);
		statusPanel.add(statusLabelE, strings[86]);
		statusLabelF = new StatusLabel(strings[24]);
		statusPanel.add(statusLabelF, strings[86]);
		statusPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		flagCheck = new JCheckBox(strings[141]);
		statusContainer.add(flagCheck, strings[56]);
		advancedCheck = new javax.swing.JCheckBox(strings[72]);
		statusContainer.add(advancedCheck, strings[45]);
		advancedCheck.setEnabled(false);
		warningLabel = new JLabel(strings[197]);
		statusContainer.add(warningLabel, strings[89]);
		warningLabel.setFont(new Font(strings[49], Font.BOLD | Font.ITALIC, 12));
		warningLabel.setForeground(Color.RED);
		warningLabel.setVisible(false);
		advancedCheck.addActionListener(e -> onOptionChanged(advancedCheck));
		flagCheck.addActionListener(e -> onOptionChanged(flagCheck));
		statusLabel = new JLabel(strings[93]);
		dropPanel.add(statusLabel, strings[51]);
		statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
	}

	/**
	 * Creates the main frame without an argument map
	 */
	public MainFrame5() {
		this(null);
	}

	/**
	 * Adjust background color of toggle buttons
	 * @param abstractButton
	 */
	protected void applyBackground(AbstractButton abstractButton) {
		if (abstractButton.isSelected()) {
			abstractButton.setBackground(Colors.highlight);
		} else {
			abstractButton.setBackground(baseBackground);
		}
	}

	/**
	 * Validates disk space and set appropriate flags
	 */
	protected void refreshValidation() {
		outputValid = checkDiskSpace(inputSubdir, outputPathField.getText(), outputSpace, 0, outputSpaceLabelA, outputSpaceLabelB);
		if (useBackupCheck.isSelected()) {
			// Reduce output space if backup and output on same volume
			File outputFile = new File(outputPathField.getText());
			Path outputRoot = outputFile.toPath().getRoot();
			File backupFile = new File(backupPathField.getText());
			Path backupRoot = backupFile.toPath().getRoot();
			long reducedOutputSpace = 0;
			if (outputRoot != null && outputRoot.equals(backupRoot)) {
				reducedOutputSpace = outputSpace;
			}
			backupValid = checkDiskSpace(outputSubdir, backupPathField.getText(), backupSpace, reducedOutputSpace,
					backupSpaceLabelA, backupSpaceLabelB);
		} else {
			backupValid = true;
		}
		startButton.setEnabled(isReady());
		refreshControls();
	}

	/**
	 * Set enabled status of dependent controls
	 */
	protected void refreshControls() {
		if (backupEnabled) {
			backupSpaceLabelA.setEnabled(useBackupCheck.isSelected());
			backupSpaceLabelB.setEnabled(useBackupCheck.isSelected());
			backupPathField.setEnabled(useBackupCheck.isSelected());
			browseBackupButton.setEnabled(useBackupCheck.isSelected());
			meterD.setEnabled(useBackupCheck.isSelected());
			meterLabelB.setEnabled(useBackupCheck.isSelected());
		}
		if (backupEnabled && useBackupCheck.isSelected()) {
			// Reduce output space if backup and output on same volume
			Path outputRoot = FileUtil.toPath(outputPathField.getText()).getRoot();
			Path backupRoot = FileUtil.toPath(backupPathField.getText()).getRoot();
			long reducedOutputSpace = 0;
			if (outputRoot != null && outputRoot.equals(backupRoot)) {
				reducedOutputSpace = outputSpace;
			}
			backupValid = checkDiskSpace(MainFrame5.outputSubdir, backupPathField.getText(), backupSpace, reducedOutputSpace,
					backupSpaceLabelA, backupSpaceLabelB);
		} else {
			backupValid = true;
		}
		startButton.setEnabled(isReady());
	}

	/**
	 * Asks for confirmation while a run is active, then exits
	 */
	final void confirmExit() {
		if (running) {
			String prompt = strings[115];
			if (JOptionPane.showConfirmDialog(instance, prompt, strings[150], JOptionPane.YES_NO_OPTION)
					!= JOptionPane.YES_OPTION) {
				return;
			}
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			System.exit(2);
		} else {
			System.exit(2);
		}
	}

	/**
	 * Initializes the application and displays the main frame
	 * @param args String[]
	 */
	public static void main(final String[] args) {
		Properties config = new Properties();

		config.put(strings[17], ""); //$NON-NLS-1$

		config.put(strings[110], strings[30]); //$NON-NLS-1$

		config.put(strings[40], strings[57]);
		config.put(strings[185], strings[57]);
		config.put(strings[0], strings[208]); //$NON-NLS-1$

		config.put(strings[111], strings[186]); //$NON-NLS-1$

		config.put(strings[10], strings[243]);

		try {
			UIManager.setLookAndFeel(strings[83]);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTraceOf(e));
		}

		final Map<ArgParser, String> map = ArgParser.parse(args);
		instance = new MainFrame5(map);
		instance.pack();
		instance.setLocationRelativeTo(null);
		instance.setVisible(true);
	}

	/**
	 * Defines selection events for control panel
	 */
	private void onOptionChanged(AbstractButton abstractButton) {
		applyButtonFont(abstractButton);
		scaleSpinner.setEnabled(!settingsLocked && scaleCheck.isSelected() && inputValid);
		if (!scaleCheck.isSelected()) {
			scaleSpinner.setValue( 3f);
		}
		scaleLabelC.setEnabled(!settingsLocked && scaleCheck.isSelected() && inputValid);
		maxPassesSpinner.setVisible(passesCheck.isSelected());
		passLabel.setVisible(passesCheck.isSelected());
		warningLabel.setVisible(flagCheck.isSelected());
		subdirField.setEnabled(subdirCheck.isSelected());
		if (abstractButton == useBackupCheck)
			refreshControls();
	}

	/**
	 * Sets the specified font for all available controls
	 * @param container top level UI component
	 */
	public void applyFontsRecursive(Container container) {
		for (Component component : container.getComponents()) {
			if (component instanceof AbstractButton) {
				AbstractButton abstractButton = (AbstractButton) component;
				applyButtonFont(abstractButton);
			}
			if (component instanceof Container) {
				applyFontsRecursive((Container) component);
			}
		}
		updateMeters(true, 0f, 0f, 0f);
	}

	private void applyButtonFont(AbstractButton abstractButton) {
		if (abstractButton == null) return;
		if (abstractButton.isSelected()) {
			abstractButton.setFont(Palette.boldFont);
		} else {
			abstractButton.setFont(Palette.regularFont);
		}
	}

	/**
	 * Update status panel based on the currently selected input
	 * @return True if a valid folder or archive is available
	 */
	final boolean loadInputFolder() {
		hasFolderInput = false;
		hasFileInput = false;
		inputValid = false;
		statusLabel.setText(strings[190]);
		statusContainer.setVisible(false);
		statusLabel.setForeground(Color.black);
		Path inputFolderPath = FileUtil.toPath(inputField.getText());
		File inputFolder = CollectionUtil.isEmptyPath(inputFolderPath) ?
				null : inputFolderPath.toFile();
		if (inputFolder != null && inputFolder.exists()) {
			inputValid = true;
			entryIndex = new EntryIndex(this, inputFolder, statusLabel, progressPanel);
			entryIndex.startScan(inputFolder);
			Path outputRoot = FileUtil.getOutputRoot();
			Path outputPath = outputRoot.resolve(inputSubdir);
			outputPathField.setText(outputPath.toString());
			Path backupPath = inputFolderPath.getParent().resolve(outputSubdir);
			if (backupEnabled) {
				backupPathField.setText(backupPath.toString());
			}
		}
		setPanelEnabled(optionsPanel, inputValid);
		pack();
		return inputValid;
	}

	/**
	 * Preloads the input archives in parallel
	 * @param inputFiles not read; the inputFiles field is loaded
	 */
	void loadArchives(List<File> inputFiles) {
		if (this.inputFiles == null) return;
		archiveFiles = this.inputFiles.parallelStream()
				.map(e -> ArchiveFile.open(e, true))
				.collect(Collectors.toList());
		Consumer<Double> progressReceiver = e -> {
			long progress = Double.valueOf(Math.floor(e * 100)).longValue();
			if (getProgress() != progress && trackerThread != null) {
				setProgress(progress);
				statusLabel.setFont(boldFont);
				statusLabel.setForeground(Color.ORANGE);
				statusLabel.setText(strings[20] + progress + strings[16]);
			}
		};
		trackerThread = new TrackerThread(this, progressReceiver);
		trackerThread.start();
	}

	/**
	 * Updates the status display
	 */
	final void updateStatusText() {
		StringBuilder statusMessage = new StringBuilder();
		if (hasFileInput) {
			statusMessage.append(entryIndex.getEntries().size() + strings[70]);
		}
		if (hasFolderInput) {
			if (hasFileInput) {
				statusMessage.append(strings[127]);
			}
			statusMessage.append(inputFiles.size() + strings[259]);
		}
		if (!hasFileInput && !hasFolderInput) {
			statusLabel.setText(strings[177]);
			statusLabel.setFont(boldFont);
			statusLabel.setForeground(Color.RED);
			statusContainer.setVisible(false);
			inputValid = false;
			return;
		}
		statusLabel.setFont(boldFont);
		statusLabel.setForeground(Palette.SUCCESS);
		statusLabel.setText(statusMessage.toString());
	}

	/**
	 * Test for valid disk space at given path
	 * @param subdir trailing folder name that is stripped before the check
	 * @param txt the path text
	 * @param requiredSpaceBytes bytes needed
	 * @param reducedSpaceBytes bytes already reserved on the same volume
	 * @param outputSpaceA label for the free space
	 * @param outputSpaceB label for the required space
	 * @return true if there is enough space
	 */
	final boolean checkDiskSpace(final String subdir, final String txt, final long requiredSpaceBytes, final long reducedSpaceBytes,
		final JLabel outputSpaceA, final JLabel outputSpaceB) {
		if (CollectionUtil.isEmptyText(txt) || txt.isBlank()) {
			return false;
		}
		Path outputFolder = FileUtil.toPath(txt);
		if (outputFolder == null) {
			return false;
		}
		if (txt.toUpperCase().endsWith(subdir)) {
			outputFolder = outputFolder.getParent();
		}
		return showSpace(outputFolder, requiredSpaceBytes, reducedSpaceBytes, outputSpaceA, outputSpaceB);
	}

	private float bytesToGigabytes(long bytes) {
		return bytes / 1024 / 1024 / 1024f;
	}

	/**
	 * Utility function for formatting space text
	 * @param outputParent folder on the volume to check
	 * @param spaceNeeded bytes needed
	 * @param reservedBytes bytes already reserved on the volume
	 * @param label1Label label for the free space
	 * @param label2Label label for the required space
	 * @return true if there is enough space
	 */
	private boolean showSpace(final @Nullable Path outputParent, final long spaceNeeded, final long reservedBytes, JLabel label1Label, JLabel label2Label) {
		long free = 0;
		if (outputParent != null) {
			free = outputParent.getRoot().toFile()
					.getUsableSpace() - reservedBytes;
		}
		float freeGiB = bytesToGigabytes(free);
		String freeTxt = String.format(strings[250], freeGiB);
		label1Label.setText(strings[212] + freeTxt + strings[134]);
		float requiredGiB = bytesToGigabytes(spaceNeeded);
		String requiredTxt = String.format(strings[92], requiredGiB);
		label2Label.setText(strings[269] + requiredTxt + strings[26]);
		if (spaceNeeded > (double) free * 1.001) { // 0.1% tolerance
			label1Label.setForeground(Color.RED);
			label1Label.setFont(boldFont);
			label2Label.setForeground(Color.RED);
			label2Label.setFont(boldFont);
			return false;
		} else {
			label1Label.setForeground(Palette.SUCCESS);
			label1Label.setFont(boldFont);
			label2Label.setForeground(Palette.SUCCESS);
			label2Label.setFont(boldFont);
			return true;
		}
	}

	public MemoryLimit getSettings() {
		return settings;
	}

	public void setSettings(MemoryLimit settings) {
		this.settings = settings;
	}

	/**
	 * Executes when a path or file is dropped onto target folder path control
	 * @param files the selected item
	 */
	private void onInputDropped(File[] files) {
		if (CollectionUtil.isEmptyArray(files)) return;
		File file = files[0];
		if (file.exists()) {
			inputField.setText(file.getAbsolutePath());
		}
	}

	/**
	 * Executes when a path or file is dropped onto output modules path control
	 * @param files the selected item
	 */
	private void onOutputDropped(File[] files) {
		File file = files[0];
		if (file != null && file.exists()) {
			Path path = file.toPath().toAbsolutePath();
			outputPathField.setText(path.resolve(strings[184]).toString());
			if (backupEnabled)
				backupPathField.setText(path.resolve(strings[182]).toString());
		}
	}

	/**
	 * Sets the given path value to the selected existing path
	 * @param textField the value to modify
	 * @param initialPath the first folder to display in the dialog
	 * @param titleKey the message for the dialog title
	 * @param subDir a target subdirectory to include in the saved path
	 * @return the chosen path, or null if nothing was chosen
	 */
	private Path chooseFolder(JTextField textField, Path initialPath, final String titleKey, final String subDir) {
		DirectoryChooser chooser = new DirectoryChooser();
		chooser.setTitle(titleKey == null ? "" : titleKey);
		if (initialPath != null) {
			chooser.setInitialDirectory(initialPath.toFile());
		}
		FileChooser fileChooser = new FileChooser(chooser);
		File chosen = fileChooser.showDialog();
		if (chosen != null) {
			Path chosenPath = chosen.toPath();
			if (!CollectionUtil.isEmptyText(subDir)) {
				chosenPath = chosenPath.resolve(subDir);
			}
			textField.setText(chosenPath.toString());
			return chosenPath;
		}
		return null;
	}

	/**
	 * Enable all controls in the provided container and control the enabled state of the panel
	 * @param container top level container of the controls to enable
	 * @param state true to enable the container, false to disable it
	 */
	public void setPanelEnabled(final Container container, boolean state) {
		UiHelper.setEnabledSkippingTooltip(container, state);
		onOptionChanged(null);
		startButton.setEnabled(inputValid);
	}

	/**
	 * Logs the given folder and prepares it
	 * @param folder the folder to prepare
	 * @param create flag passed to the folder preparation
	 * @return true if the folder is usable
	 */
	private boolean prepareFolder(Path folder, boolean create) {
		logArea.addLine(strings[12] + folder);
		return FileUtil.makeWritable(folder, create);
	}

	protected boolean isCompareEnabled() {
		return useBackupCheck.isSelected();
	}

	protected boolean isAutoScale() { return autoScaleCheck.isSelected(); }

	/**
	 * Initializes all settings for the current job
	 * @return true if the run was prepared
	 */
	public boolean startRun() {

		// Adapt UI
		updateMeters(isCompareEnabled(), 0, 0, 0);

		// Read input controls
		if (!validateInputs()) {
			return false;
		}

		pack();

		// Instantiate settings
		settings = MemoryLimit.create();

		if (hasFolderInput) {

			// Apply settings from GUI
			applyRunSettings(inputPath, outputPath, minRate, maxRate, sizeBytes);

			outputFile = outputPath.resolve(strings[176]).toFile();

			// Add optional filter
			if (extraOptionsCheck.isSelected()) {
				BoundingBox bounds = new BoundingBox();
				bounds.addPoint(ColorUtil.create(
						((Double) minRedSpinner.getValue()),
						((Double) maxRedSpinner.getValue()),
						((Double) minGreenSpinner.getValue())));
				bounds.addPoint(ColorUtil.create(
						((Double) maxGreenSpinner.getValue()),
						((Double)minBlueSpinner.getValue()),
						((Double)maxBlueSpinner.getValue())));
				settings.bounds = bounds;
			}
		}

		if (hasFileInput) {

			// Index and analyze input
			datasets = entryIndex.getEntries();
			EntryFactory.register(3431, ImageFormat2.class);
			FilenameFilter fileFilter = (file, name) -> name.toLowerCase().endsWith(strings[233]);
			File[] inputArray = inputPath.resolve(strings[241]).toFile().listFiles(fileFilter);
			List<Condition> includedNodes = collectFiles(inputArray);
			outputFile = outputPath.resolve(strings[14]).toFile();

			StringBuilder reportText = new StringBuilder();
			int maxPass = FileScanner.scan(datasets, outputFile, flagCheck.isSelected(), reportText);
			logArea.addLine(reportText.toString());
			if (maxPass > 32767) { // Does not fit into a short
				String errorMessage = strings[7];
				logListener.accept(errorMessage);
				JOptionPane.showMessageDialog(this, errorMessage, strings[283], JOptionPane.WARNING_MESSAGE);
				return false;
			}
			passLimit = (short) maxPass;
			blockSize = 130;
			if (passesCheck.isSelected())
				blockSize = Integer.parseInt(maxPassesSpinner.getValue().toString());
			backupSubdir = "";
			if (subdirCheck.isSelected())
				backupSubdir = subdirField.getText();
			logRunSummary();

			ImageLoader.clearCache();

			// Apply GUI settings
			applyConfig(inputPath, outputPath, blockSize, backupSubdir,
					minRate, maxRate, sizeBytes, isAutoScale(),Integer.parseInt((String)formatCombo.getSelectedItem()),
					false, optionCheckA.isSelected(), verboseCheck.isSelected(),
					passLimit, getSelectedFormat());

			if (!applyFilter(includedNodes)) {
				return false;
			}
		}

		// Unified map only if needed
		if (hasFolderInput && hasFileInput) {
			settings.indexType = IndexType.MULTI_SOURCE;
		}

		// Prepare for run
		setRunning(true);

		JobBuilder<IndexTree> job;

		job = new JobBuilder<>(IndexTree.class, null, settings);

		if (hasFileInput)
			job.addEntries(entryIndex.getEntries());

		indexBuilder = new IndexBuilder(job);

		// Start status reporting
		startProgressTimer();
		spinnerFormFrame = new SpinnerFormFrame(this);
		setOutputVisible(true);

		return true;
	}

	/**
	 * Post status updates to status panels
	 * @return the associated progress pair
	 */
	private PercentPair startProgressTimer() {
		progressPair = new PercentPair();

		// Listen for work progress
		Runnable runnable = () -> {

			try {
				if (!progressPair.hasValue()) {
					// Ignore interval
					return;
				}

				// Update UI
				boolean compareEnabled = isCompareEnabled();
				float indexerProgress = indexBuilder.getProcessPercent();
				float primaryProgress = indexBuilder.getWritePercent();
				float copyProgress = copyJob != null ? copyJob.getProgress() : 0.0f;
				updateMeters(compareEnabled, indexerProgress, primaryProgress, copyProgress);
				updateMetrics();
				showRunStatus(progressPair);

			} catch (Exception e) {
				Log.logger.error(e.getMessage());
				final StackTraceElement[] elements = new Throwable().getStackTrace();
				Log.logger.error(elements[1].toString());
				Log.logger.error(elements[2].toString());
				System.err.println(e.getStackTrace());
			}
		};

		progressTimer = Executors.newSingleThreadScheduledExecutor()
				.scheduleAtFixedRate(runnable, 10000, 100, TimeUnit.MILLISECONDS);
		return progressPair;
	}

	/** Log a summary of the run settings */
	private void logRunSummary() {
		String backupFilePath = isCompareEnabled() ? backupPath.toString() : strings[32]; // $NON-NLS-1$
		logArea.addLine(strings[142]);
		logArea.addLine(strings[81]);
		logArea.addLine(strings[119] + outputPath);
		logArea.addLine(strings[75] + backupFilePath);
		logArea.addLine(strings[230] + datasets.size());
		logArea.addLine(strings[267] + passLimit);
		logArea.addLine(strings[172] + blockSize + strings[148]);
		logArea.addLine(strings[29] + minRate + strings[105]);
		logArea.addLine(strings[169] + maxRate + strings[105]);
		logArea.addLine(strings[235] + sizeBytes / BYTES_PER_MEGABYTE + strings[219]);
		logArea.addLine(strings[125] + isAutoScale());
		logArea.addLine(strings[174]);
	}

	/**
	 * Read current UI controls into working fields
	 * @return false if there are invalid input values
	 */
	private boolean validateInputs() {
		inputPath = Paths.get(inputField.getText());
		outputPath = Paths.get(outputPathField.getText());
		backupPath = Paths.get(backupPathField.getText());
		progressListener = new SliderListener(this);
		logListener = e -> { if (previewToggle.isSelected() || !e.startsWith("")) {
				logArea.addText(e + "\r", !logToggle.isSelected());}; System.out.print(e + "\r");};
		// Validate backup folder and ensure it is writable
		if (useBackupCheck.isSelected()) {
			if (!prepareFolder(backupPath, true)) {
				JOptionPane.showMessageDialog(MainFrame5.this, strings[301] + backupPath, "", JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}

		// Validate output folder and ensure it is writable
		if (!prepareOutputFolder())
			return false;
		Path logPath = useBackupCheck.isSelected() ? backupPath : outputPath;
		Path metricFile = logPath.resolve(strings[253]);
		Log.addLogFile(metricFile);

		if (scaleCheck.isSelected()) {
			minRate = Float.parseFloat(scaleSpinner.getValue().toString()) / 1000f;
		} else {
			minRate = 3f / 1000f;
		}

		final double invalidInput = Double.NaN;

		double maxLimit = NumberParser.parse(
				thresholdSpinner.getValue().toString(), invalidInput);
		if (maxLimit == invalidInput) {
			String errorMessage = strings[292];
			logListener.accept(errorMessage);
			JOptionPane.showMessageDialog(this, errorMessage,
					strings[195], JOptionPane.WARNING_MESSAGE);
			return false;
		}
		maxRate = (float)maxLimit / 1000f;

		double minSize = NumberParser.parse(
				sizeSpinner.getValue().toString(), invalidInput);
		if (minSize == invalidInput) {
			String errorMessage = strings[216];
			logListener.accept(errorMessage);
			JOptionPane.showMessageDialog(this, errorMessage,
					strings[222], JOptionPane.WARNING_MESSAGE);
			return false;
		}
		sizeBytes = (long) (minSize * 1048576L);
		return true;
	}

	/**
	 * Collects the conditions of the provided files
	 * @param archives files to read, may be null
	 * @return the collected conditions
	 */
	private List<Condition> collectFiles(File[] archives) {
		List<Condition> list = new ArrayList<>();
		if (archives != null) {
			for (File input : archives) {
				Document2 document = FileLoader.load(input.toPath()).getDocument();
				if (document != null) {
					document.forEachCondition(list::add);
				}
			}
		}
		return list;
	}

	/**
	 * Installs the node filter on the settings
	 * @return true if ready for run
	 */
	private boolean applyFilter(List<Condition> includedNodes) {
		ListFilter filter = !CollectionUtil.isEmptyCollection(includedNodes) ?
				new ListFilter(includedNodes, 1.0, null) : null;
		if (filter == null) return true;
		settings.filter = (e) -> {
			List matchShapes = filter.query(e.getX(),
					e.getY(), e.getZ());
			if (CollectionUtil.isEmptyCollection(matchShapes)) {
				return true;
			}
			Set<Node> visitedNodes = new HashSet<>();
			Flag include = new Flag();
			include.set(true);
			for (Object shape : matchShapes) {
				((Item) shape).visitConditions(node -> {
					if (node instanceof Node candidate && !visitedNodes.contains(candidate) && include.get()) {
						if (candidate.matches(e.getTargetX(), e.getTargetY(), e.getTargetZ())) {
							include.set(false);
							return;
						}
						visitedNodes.add(candidate);
					}

				});
			}
			return true;
		};
		return true;
	}

	/** Update chart information */
	private void updateMetrics() {
		if (spinnerFormFrame == null || indexBuilder == null) return;
		List<?> outputRegions = indexBuilder.getPendingChunks();
		int maxChunks = indexBuilder.getChunkBudget();
		int percentRegions = outputRegions.size() * 100 / maxChunks;
		spinnerFormFrame.setPrimaryValues(outputRegions.size(), percentRegions);
		Queue<?> queuedA = indexBuilder.getPipelineQueue();
		spinnerFormFrame.setSecondaryValues(queuedA.size(), queuedA.size()*100 / maxChunks);
		Queue<?> queuedB = indexBuilder.getChunkQueue();
		spinnerFormFrame.setTertiaryValues(queuedB.size(), queuedB.size()*100 / maxChunks);
		long max = Runtime.getRuntime().maxMemory();
		long free = Runtime.getRuntime().freeMemory() + max - Runtime.getRuntime().totalMemory();
		long used = max - free;
		long usedPercent = used * 100 / max;
		spinnerFormFrame.setTotalValues(used / 1000000000, (int)usedPercent);
		spinnerFormFrame.setCount(maxChunks);
		float ratePerSecond = indexBuilder.getPipeline().finishedCount.get() / 60000f;
		spinnerFormFrame.setRate(ratePerSecond);
	}

	/** Show the active source files */
	private void showRunStatus(PercentPair status) {
		String inputItem = status.getLabel();
		if (inputItem != null)
			inputItem = inputItem.replace(strings[39], "");
		inputNameField.setText(inputItem);
		String outputItem = status.getTooltip();
		if (outputItem != null)
			outputItem = outputItem.replace(strings[294], "");
		outputNameField.setText(outputItem);
	}

	/** Create the output folder, or clear it or copy it on user request */
	private boolean prepareOutputFolder() {
		if (!outputPath.toFile().exists() || FileUtil.isEmptyFolder(outputPath)) {
			outputPath.toFile().mkdirs();
			return true;
		} else {
			Path folder = outputPath;
			int result = JOptionPane.showConfirmDialog(null,
				strings[126] + folder + strings[140],
				strings[27], JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				logListener.accept(strings[79] + outputPath);
				if (!prepareFolder(outputPath, false)) {
					logListener.accept(strings[87] + outputPath);
					JOptionPane.showMessageDialog(MainFrame5.this, strings[290] + outputPath, "", JOptionPane.WARNING_MESSAGE);
					return false;
				} else {
					return true;
				}
			}
		}

		setRunning(true);
		try {
			JobBuilder<IndexTree> currentJob = new JobBuilder<>(IndexTree.class, outputPath);
			currentJob.prepare();
			CopyJob copy = new CopyJob(currentJob, backupPath);
			CompletableFuture
					.supplyAsync(() -> {
						copy.run(progressListener, logListener);
						return true;
					})
					.exceptionally(e -> {
						Log.logger.error(Log.stackTraceOf(e));
						return false;
					});
		} catch (IOException e) {
			Log.logger.error(Log.stackTraceOf(e));
		}

		setRunning(false);
		return false;
	}

	/** Freeze all dialog settings */
	private void setRunning(boolean running) {
		settingsLocked = true;
		this.running = running;
		runToggle.setEnabled(running);
		startButton.setEnabled(false);
		setPanelEnabled(dropPanel, false);
		setPanelEnabled(optionsPanel, false);
	}

	private void applyRunSettings(Path inputPath, Path outputPath, float minRate, float maxRate, long sizeBytes) {

		settings.archives = archiveFiles;

		settings.outputDir = outputPath;

		settings.minRate = minRate;

		settings.maxRate = maxRate;

		String selectedItem = (String) formatCombo.getSelectedItem();
		settings.formatVersion = Integer.parseInt(selectedItem);
		settings.setPointLayout(PointFormats.createLayout(optionCheckA.isSelected(),
				passLimit, verboseCheck.isSelected(), getSelectedFormat()));

		settings.indexType = IndexType.E57;

		settings.cacheSize = Math.min(sizeBytes, 2147483648L);

	}

	/**
	 * Applies the provided run options to the settings
	 * @param inputPath input folder
	 * @param outputPath output folder
	 * @param blockSize block size
	 * @param subdirectory subdirectory text
	 * @param minRate minimum rate
	 * @param maxRate maximum rate
	 * @param minSize size limit in bytes
	 * @param autoscale auto scale flag
	 * @param lasVersion selected format version
	 * @param overwrite logs an error when set
	 * @param xyzInt first layout option
	 * @param verbose second layout option
	 * @param passLimit pass limit
	 * @param pointFormat selected point format
	 */
	public void applyConfig(Path inputPath, Path outputPath, int blockSize, String subdirectory,
							float minRate, float maxRate, long minSize, boolean autoscale, int lasVersion,
							boolean overwrite, boolean xyzInt, boolean verbose,
							short passLimit, byte pointFormat) {

		settings.outputDir = outputPath;
		settings.inputDir = inputPath;

		settings.setBlockSize(blockSize);

		settings.setSubdirectory(subdirectory, blockSize * 2);

		settings.minRate = minRate;
		settings.maxRate = maxRate;
		settings.formatVersion = lasVersion;

		if (overwrite) {
			Log.logger.error(strings[151]);
		}

		settings.setPointLayout(PointFormats.createLayout(xyzInt, passLimit, verbose, overwrite, pointFormat));
		settings.passLimit = passLimit;

		settings.indexType = IndexType.LOCATORS;

		settings.autoScale = autoscale;
		settings.autoRescale = autoscale;

		settings.cacheSize = Math.min(minSize, 2147483648L);
	}

	/**
	 * Run heavy job in background
	 */
	private void runAsync(final Path outputPath, final Path backupPath, final File outputFile,
		final boolean backup, PercentPair progressPair,
		Consumer<String> logListener, Consumer<Float> progressListener,
		ScheduledFuture<?> progressTimer) {

		CountDownLatch search = new CountDownLatch(1);

		indexBuilder.buildAsync(progressPair, logListener).thenAcceptAsync(e -> {
			JobBuilder session = indexBuilder.getSession();

			session.save();
			search.countDown();
			float percentA = indexBuilder.getProcessPercent();
			float percentB = indexBuilder.getWritePercent();
			float percentC = copyJob != null ? copyJob.getProgress() : 0;
			updateMeters(backup, percentA, percentB, percentC);

			// Write timing statistics
			String duration = DateUtils.formatMillisDuration(indexBuilder.getStartTime());
			IndexBuilder.appendToLog(session.settings.outputDir.toString(), strings[112], strings[25] + duration + "\n");

			// Perform optional copy
			if (backup) {
				logListener.accept(strings[73] + backupPath);

				Path backupMetricPath = backupPath.resolve(strings[298]);
				try {
					Files.copy(outputFile.toPath(), backupMetricPath, StandardCopyOption.REPLACE_EXISTING);
				} catch (IOException e1) {
					Log.logger.error(e1.getMessage());
					logArea.addLine(e1.getMessage());
				}

				// Use updated settings
				try {
					session.settings = indexBuilder.getPipeline().config;
					session.prepare();

					copyJob = new CopyJob(session, backupPath);
					copyJob.run(progressListener, logListener);
					updateMeters(backup,
							indexBuilder.getProcessPercent(),
							indexBuilder.getWritePercent(),
							copyJob.getProgress());

					duration = DateUtils.formatMillisDuration(copyJob.getStartTime());
					IndexBuilder.appendToLog(session.settings.outputDir.toString(), strings[253], strings[104] + duration + "\n");
				} catch (Exception e2) {
					Log.logger.error(Log.stackTraceOf(e2));
				}
			}

			// Report complete
			progressTimer.cancel(false);
			logListener.accept(strings[179]);
			duration = DateUtils.formatMillisDuration(indexBuilder.getStartTime());
			IndexBuilder.appendToLog(session.settings.outputDir.toString(), strings[253], strings[109] + duration + "\n");
			logArea.addLine(""); //$NON-NLS-1$
			logArea.addLine(strings[257]);
			setRunning(false);
			JOptionPane.showMessageDialog(this, strings[98], strings[196], JOptionPane.INFORMATION_MESSAGE);

			// Ask whether to remove the output folder
			Path outputPath1 = Paths.get(outputPathField.getText());
			boolean answer = JOptionPane.showConfirmDialog(MainFrame5.instance, strings[229] + outputPath1, strings[136], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
			if (answer) {
				FileUtil.delete(outputPath1, true);
				logArea.addLine(strings[54]);
			}
			logArea.addLine(MainFrame5.strings[156]);
		});
	}


	private byte getSelectedFormat() {
		if (formatRadioA.isSelected()) {
			return 1;
		}
		if (formatRadioB.isSelected()) {
			return 3;
		}
		if (formatRadioC.isSelected()) {
			return 4;
		}
		return 0;
	}

	/** Set visibility of run information window
	 * @param b open the frame if true
	 */
	public void setOutputVisible(boolean b) {
		runToggle.setSelected(b);
		if (spinnerFormFrame != null) {
			if (b) {
				Point p = getLocationOnScreen();
				Dimension d = getSize();
				int x = (int)(p.x + d.getWidth() + 10);
				int y = (int)(p.y + d.getHeight() - spinnerFormFrame.getHeight());
				spinnerFormFrame.setLocation(x, y);
			}
			spinnerFormFrame.setVisible(b);
		}
		applyBackground(runToggle);
	}

	/**
	 * Update output progress gauges
	 * @param copy true if the copy gauge is in use
	 * @param primaryPercentage first progress value
	 * @param limiterPercentage second progress value
	 * @param copyPercentage progress of the copy job
	 */
	private void updateMeters(boolean copy, float primaryPercentage, float limiterPercentage, float copyPercentage) {
		meterA.setProgress(primaryPercentage);
		meterB.setProgress(limiterPercentage);
		float relP = primaryPercentage * .6f + limiterPercentage * 0.4f;
		meterC.setProgress(relP);
		float total = relP;
		if (copy)
			total = relP * .88f + copyPercentage * 0.12f;
		meterD.setProgress(copyPercentage);
		meterE.setProgress(total);

		long waitTime = 0;
		long processTime = 0;

		if (indexBuilder != null) {
			waitTime = DateUtils.roundMillis(indexBuilder.getStartTime());
			processTime = DateUtils.roundMillis(indexBuilder.getStartTime());
		}

		rateGaugeA.setValue(waitTime);

		long dispPureRate = (long)(processTime * 100 / total);
		dispPureRate -= waitTime;
		rateGaugeB.setValue(dispPureRate);
	}

	/** Retrieve total count */
	public int getTotalCount() {
		return indexBuilder != null ?
			indexBuilder.getChunkBudget() : 0;
	}

	static {
		String[] decoded = new String[302];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0014';
		int offset = -1;
		int key = 5;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 24;
						break;
					case 1:
						mask = 38;
						break;
					case 2:
						mask = 10;
						break;
					case 3:
						mask = 69;
						break;
					case 4:
						mask = 61;
						break;
					case 5:
						mask = 22;
						break;
					default:
						mask = 68;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < dataLength) {
				chunkLength = data.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			// Second block of encoded text
			data = "";
			dataLength = data.length();
			chunkLength = '\u000e';
			offset = -1;
			key = 28;
			secondPart = true;
		}
		strings = decoded;
		outputSubdir = strings[153];
		keyName = strings[203];
		appTitle = strings[34];
		inputSubdir = strings[66];
		monoFont = new Font(strings[202], Font.PLAIN, 10);
		boldSmallFont = new Font(strings[49], Font.BOLD, 11);
		boldFont = new Font(strings[49], Font.BOLD, 12);
		session = Session2.getInstance();
	}
}
