package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileSystemView;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

import scan.FileSource;

public class MainWindow4 implements KeyHandler {
	
	private boolean showTestButton = false;
	JFrame frame;
	private OptionsDialog settingsDialog = null;
	ItemTableHolder itemTableModel;
	private ProgressPanel progressBar;
	
	private JTextField outputDirField;
	private JLabel statusLabel;
	
	private IconToggleButton runToggle;
	private File lastDirectory = null;
	private Path outputPath = null;
	private JButton browseButton;
	
	private LogRotateTask conversionWorker;
	
	private int currentIndex = 0;
	private ScanResult currentItem;
	
	private IconButton removeButton;
	private JCheckBox checkBoxPrimary ;
	private JCheckBox checkBoxSecondary;
	private JCheckBox checkBoxTertiary;
	private JCheckBox checkBoxQuaternary;
	private JSpinner startIndexSpinner;
	private JLabel messageLabel;
	private IconButton resetButton;
	private JButton checkDuplicatesButton;
	static Border emptyBorder = BorderFactory.createEmptyBorder(7, 7, 7, 7);
	private JCheckBox reverseCheckBox;
	private JTextField suffixField;
	private JRadioButton forwardRadio;
	private JRadioButton backwardRadio;
	
	public static void main(String[] args) {
		EventQueue.invokeLater(() -> new MainWindow4().frame.setVisible(true));
	}

	private static String currentTag;
	private static final String[] stringTable;
	static {
		// Decodes the packed string table
		String[] strings = new String[118];
		int count = 0;
		setCurrentTag("");
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0018';
		int offset = -1;
		int key = 90;
		boolean lastBlock = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 52;
					break;
				case 1:
					mask = 40;
					break;
				case 2:
					mask = 98;
					break;
				case 3:
					mask = 92;
					break;
				case 4:
					mask = 95;
					break;
				case 5:
					mask = 22;
					break;
				default:
					mask = 102;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((offset += chunkLength) < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			chunkLength = '\u000e';
			offset = -1;
			key = 38;
			lastBlock = true;
		}
		stringTable = strings;
	}

	public MainWindow4() {

		try {
			UIManager.setLookAndFeel(stringTable[88]);
		} catch (Exception ex11) {
			Log.logger.debug(Log.stackTrace(ex11));
		}

		frame = new JFrame();
		frame.setTitle(stringTable[100]);
		frame.setBounds(100, 100, 874, 607);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new MigLayout("", stringTable[59], stringTable[93]));

		JPanel commandPanel_Top = new JPanel();
		frame.getContentPane().add(commandPanel_Top, stringTable[61]);
		commandPanel_Top.setLayout(new MigLayout(stringTable[75], stringTable[12], stringTable[29]));

		JPanel commandPanel_Bottom = new JPanel();
		frame.getContentPane().add(commandPanel_Bottom, stringTable[91]);
		commandPanel_Bottom.setLayout(new MigLayout(stringTable[68], stringTable[95], stringTable[65]));
		IconButton commandButton_AddFolder = new IconButton("", stringTable[67], 32, stringTable[56]);
		commandButton_AddFolder.setEnabled(false);
		commandButton_AddFolder.addActionListener(e -> {

			final Path path = chooseDirectory(Paths.get(System.getProperty(stringTable[42])));

			if (null != path) {
				addDirectory(path, stringTable[90]);
			}
		});
		commandPanel_Bottom.add(commandButton_AddFolder, stringTable[43]);

		IconButton commandButton_Add = new IconButton("", stringTable[35], 32, stringTable[82]);
		commandButton_Add.setEnabled(false);
		commandPanel_Bottom.add(commandButton_Add, stringTable[63]);

		removeButton = new IconButton("", stringTable[66], 32, stringTable[110]);
		removeButton.addActionListener(e -> {
			removeSelectedRows();
		});
		removeButton.setEnabled(false);
		commandPanel_Bottom.add(removeButton, stringTable[55]);

		IconButton commandButton_Settings = new IconButton("", stringTable[10], 32, stringTable[25]);
		commandButton_Settings.addActionListener(e -> {

			settingsDialog.setVisible(true);
		});
		commandPanel_Bottom.add(commandButton_Settings, stringTable[49]);

		resetButton = new IconButton("", stringTable[69], 32, stringTable[73]);
		resetButton.addActionListener(e -> {

			itemTableModel.removeAllRows();
			outputPath = null;
		});

		checkDuplicatesButton = new IconButton("", stringTable[19], 32, stringTable[108]);
		checkDuplicatesButton.addActionListener(e -> {

			refreshDuplicates();
		});

		commandPanel_Bottom.add(checkDuplicatesButton, stringTable[39]);
		commandPanel_Bottom.add(resetButton, stringTable[14]);
	
		JPanel table_panel = new JPanel();
		table_panel.setLayout(new MigLayout(stringTable[68], stringTable[23], stringTable[92]));
			
		JPanel panel = new JPanel();
		frame.getContentPane().add(panel, stringTable[111]);
		panel.setLayout(new MigLayout(stringTable[68], stringTable[64], stringTable[104]));

		itemTableModel = new ItemTableHolder();
		itemTableModel.getTable().getSelectionModel().addListSelectionListener(new TableSelectionHandler(this));
		JScrollPane scrollPane_table = new JScrollPane(itemTableModel.getTable());
		scrollPane_table.setViewportView(itemTableModel.getTable());
		itemTableModel.hideColumn(ResultColumn.FILEPATH.index());
		itemTableModel.hideColumn(ResultColumn.FILEEXT.index());
		itemTableModel.hideColumn(ResultColumn.ID.index());
		itemTableModel.hideColumn(ResultColumn.STATE.index());
		itemTableModel.getTable().getColumnModel().getColumn(ResultColumn.FILETYPE.index()).setPreferredWidth(40);
		itemTableModel.getTable().getColumnModel().getColumn(ResultColumn.FILETYPE.index()).setMaxWidth(40);
		
		itemTableModel.getTable().getColumnModel().getColumn(ResultColumn.FILENAME.index()).setPreferredWidth(100);
		itemTableModel.getTable().getColumnModel().getColumn(ResultColumn.FILENAME.index()).setMaxWidth(400);
		itemTableModel.getTable().getColumnModel().getColumn(ResultColumn.STATUS.index()).setPreferredWidth(150);
		itemTableModel.getTable().getColumnModel().getColumn(ResultColumn.STATUS.index()).setMaxWidth(400);
		
		itemTableModel.getTable().getColumnModel().getColumn(ResultColumn.COMMENT.index()).setPreferredWidth(150);
		panel.add(scrollPane_table, stringTable[89]);

		if (showTestButton) {
			JButton btnTest = new JButton(stringTable[32]);
			btnTest.setEnabled(false);
			btnTest.addActionListener(e -> {
			});
			frame.getContentPane().add(btnTest, stringTable[24]);
		}
		
		JPanel parameterPanel = new JPanel();
		parameterPanel.setBorder(
				new TitledBorder(UIManager.getBorder(stringTable[70]), stringTable[0], TitledBorder.LEADING,
						TitledBorder.TOP, null, new Color(0, 0, 0)));

		table_panel.add(parameterPanel, stringTable[44]);
		parameterPanel.setLayout(new MigLayout(stringTable[68], stringTable[33], stringTable[4]));

		checkBoxPrimary = new JCheckBox(stringTable[60]);
		checkBoxPrimary.addActionListener(e -> {

			updateCheckBoxes();
		});
		parameterPanel.add(checkBoxPrimary, stringTable[28]);

		checkBoxSecondary = new JCheckBox(stringTable[30]);
		checkBoxSecondary.addActionListener(e -> {

			updateCheckBoxes();
		});
		checkBoxSecondary.setSelected(true);

		parameterPanel.add(checkBoxSecondary, stringTable[96]);

		checkBoxTertiary = new JCheckBox(stringTable[106]);
		checkBoxTertiary.addActionListener(e -> {

			updateCheckBoxes();
		});
		parameterPanel.add(checkBoxTertiary, stringTable[31]);

		checkBoxQuaternary = new JCheckBox(stringTable[46]);
		checkBoxQuaternary.addActionListener(e -> {

			updateCheckBoxes();
		});
		parameterPanel.add(checkBoxQuaternary, stringTable[116]);

		startIndexSpinner = new JSpinner();
		parameterPanel.add(startIndexSpinner, stringTable[52]);
		startIndexSpinner.setModel(new SpinnerNumberModel(1, 1, 1000, 1));
		startIndexSpinner.addChangeListener(new StartIndexChangeHandler(this));

		reverseCheckBox = new JCheckBox(stringTable[71]);
		reverseCheckBox.addActionListener(e -> {

			updateCheckBoxes();
		});
		parameterPanel.add(reverseCheckBox, stringTable[97]);

		forwardRadio = new JRadioButton(stringTable[7]);
		forwardRadio.addActionListener(e -> {

			updateCheckBoxes();
		
		});
		forwardRadio.setSelected(true);
		parameterPanel.add(forwardRadio, stringTable[11]);

		backwardRadio = new JRadioButton(stringTable[2]);
		backwardRadio.addActionListener(e -> {
			updateCheckBoxes();
		});
		parameterPanel.add(backwardRadio, stringTable[74]);

		suffixField = new JTextField();
		suffixField.addKeyListener(new SuffixKeyHandler(this));
		suffixField.setHorizontalAlignment(SwingConstants.RIGHT);
	
		suffixField.setText(stringTable[38]);
		parameterPanel.add(suffixField, stringTable[17]);
		suffixField.setColumns(10);

		JLabel outLabel = new JLabel(stringTable[58]);
		table_panel.add(outLabel, stringTable[1]);

		frame.getContentPane().add(table_panel, stringTable[47]);

		outputDirField = new JTextField();
		table_panel.add(outputDirField, stringTable[81]);
		outputDirField.setColumns(10);

		browseButton = new JButton(stringTable[45]);
		browseButton.addActionListener(e -> {

			final Path newOutputPath = chooseOutputDirectory();

			outputDirField.setText(newOutputPath == null ? "" : newOutputPath.resolve(stringTable[20]).toString());
		});

		table_panel.add(browseButton, stringTable[78]);
		
		JPanel statusPanel = new JPanel();
		frame.getContentPane().add(statusPanel, stringTable[105]);
		statusPanel.setLayout(new MigLayout(stringTable[68], stringTable[3], stringTable[62]));

		statusLabel = new JLabel(stringTable[99]);
		statusPanel.add(statusLabel, stringTable[83]);

		runToggle = new IconToggleButton(stringTable[107], stringTable[102], 32, stringTable[53]);
		runToggle.setText(stringTable[103]);
		statusPanel.add(runToggle, stringTable[26]);
		runToggle.setFont(new Font(stringTable[22], Font.BOLD, 11));
		runToggle.addActionListener(e -> {

			if (!runToggle.isSelected()) {
				cancelConversion();
				return;
			}
			startConversion();

		});

		new ActionBinder(frame.getContentPane(), new HotkeyHandler(this));

		progressBar = new ProgressPanel(false);
		progressBar.update(true, false, false, "", 0);
		statusPanel.add(progressBar, stringTable[36]);

		messageLabel = new JLabel(stringTable[40]);
		messageLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		messageLabel.setVisible(false);
		statusPanel.add(messageLabel, stringTable[85]);

		settingsDialog = new OptionsDialog(frame);
	}

	public void refreshRemoveButton(JTable table) {

		final int[] selectedRows = table.getSelectedRows();
		int selectedRowCount = selectedRows.length;
		removeButton.setEnabled(false);

		if (selectedRowCount > 0) {
			removeButton.setEnabled(true);

			if (selectedRowCount > 1) {
				removeButton.setToolTipText(stringTable[80] + selectedRowCount + stringTable[50]);
			} else {
				removeButton.setToolTipText(stringTable[77]);
			}
		} else {
			removeButton.setToolTipText(stringTable[6]);
		}
	}

	public void removeSelectedRows() {

		removeButton.setEnabled(false);

		final int[] selectedRows = itemTableModel.getTable().getSelectedRows();
		int selectedRowCount = itemTableModel.getTable().getSelectedRows().length;

		if (selectedRowCount > 0) {
			int deleteCount = 0;

			for (int rowIndex : selectedRows) {

				itemTableModel.removeRow(rowIndex - deleteCount);
				deleteCount++;
			}
		}

		if (itemTableModel.getTable().getRowCount() == 0) {
			outputPath = null;
		}
	}

	public void updateCheckBoxes() {

	
		if (!checkBoxSecondary.isSelected() && !checkBoxTertiary.isSelected() && !checkBoxQuaternary.isSelected()) {
			checkBoxPrimary.setSelected(true);
			checkBoxPrimary.setEnabled(false);

		} else {
			checkBoxPrimary.setEnabled(true);

		}

		applyRenameRules();
	}

	public void applyRenameRules() {


		final int startIndex = (Integer) startIndexSpinner.getValue();


		for (int rowCounter = 0; rowCounter < itemTableModel.getRowCount2(); rowCounter++) {

			final FileSource item = (FileSource) itemTableModel.getRow(rowCounter);
			final int newPosition = startIndex + rowCounter;
			int offset = 0;
			if (reverseCheckBox.isSelected()) {
				offset = forwardRadio.isSelected() ? -1 : +1;
			}

			final String newoutputRelative = item.buildOutputName(newPosition, checkBoxPrimary.isSelected(),
					checkBoxSecondary.isSelected(), checkBoxTertiary.isSelected(), checkBoxQuaternary.isSelected(), offset,
					suffixField.getText());

			item.setPosition(newPosition);
			item.setOutputName(newoutputRelative);
		}

		refreshDuplicates();
		itemTableModel.reload();
	}

	private void refreshDuplicates() {

		markDuplicateNames();
		markDuplicatePositions();
	}

	public void setControlsEnabled(boolean isDisabled) {

		outputDirField.setEnabled(!isDisabled);
		outputDirField.setEditable(!isDisabled);
		browseButton.setEnabled(!isDisabled);
		resetButton.setEnabled(!isDisabled);
		checkDuplicatesButton.setEnabled(!isDisabled);
	}

	private void addDirectory(Path path, String pattern) {

		try {

			path = path.toAbsolutePath();

			if (!pattern.startsWith(stringTable[18])) {
				pattern = stringTable[72] + pattern;
			}

			final FileFinder finder = new FileFinder(pattern);
			Files.walkFileTree(path, finder);
			finder.finish();

			outputPath = Paths.get(outputDirField.getText());
			final int newPosition = ((Integer) startIndexSpinner.getValue()).intValue()
					+ itemTableModel.getRowCount2();

			int filesProcessed = 0;

			for (Object filePath : finder.results) {
				final File file = new File((String) filePath);
				filesProcessed += addFile(file, newPosition + filesProcessed);
			}

			startProcessing();
		} catch (IOException ex) {
			Log.logger.debug(Log.stackTrace(ex));
		}
	}

	public void addFiles(File[] selectedFiles) {

		final int newPosition = ((Integer) startIndexSpinner.getValue()).intValue() + itemTableModel.getRowCount2();
		int filesProcessed = 0;

		for (File file : selectedFiles) {
			filesProcessed += addFile(file, newPosition + filesProcessed);
		}

		startProcessing();
	}

	private int addFile(File file, final int position) {

		int filesProcessed = 0;

		if (file.exists()) {
			String baseName = FilenameUtils.getBaseName(file.getName());
			String extension = FilenameUtils.getExtension(file.getName());
			FeatureType fileType = FeatureType.UNDEFINED;

			if (extension.equalsIgnoreCase(stringTable[117])) {
				fileType = FeatureType.PTX;
			}
			if (extension.equalsIgnoreCase(stringTable[76])) {
				fileType = FeatureType.PANO;
			}
			if (extension.equalsIgnoreCase(stringTable[112])) {
				fileType = FeatureType.E57RGBBW;
			}

			if (fileType != FeatureType.UNDEFINED) {
				String lastRelativePath = baseName;

				final Path tempOutputPath = file.toPath().getParent().toAbsolutePath();

				if (outputPath == null) {
					outputPath = tempOutputPath.resolve(stringTable[37]);
					outputDirField.setText(outputPath.toString());
				}

				if (!outputDirField.getText().equalsIgnoreCase(outputPath.toString())) {
					outputDirField.setText(outputPath.toString());
				}

				if (fileType == FeatureType.E57RGBBW) {

					final boolean blackWhite = settingsDialog.getSettings().blackWhite;
					final ArchiveFile e57 = ArchiveFile.open(file, blackWhite);

					for (Object entry : e57.getEntries()) {
						final SpriteEntry tile = (SpriteEntry) entry;

						final FileSource fileSource = new FileSource(itemTableModel, file, tile.getName(), lastRelativePath, position, blackWhite);
						// Calc new Position
						final int newPosition = position + filesProcessed;

						int offset = 0;
						if (reverseCheckBox.isSelected()) {
							offset = forwardRadio.isSelected() ? -1 : +1;
						}

						final String newoutputRelative = fileSource.buildOutputName(newPosition,
								checkBoxPrimary.isSelected(), checkBoxSecondary.isSelected(),
								checkBoxTertiary.isSelected(), checkBoxQuaternary.isSelected(), offset,
								suffixField.getText());

						lastRelativePath = newoutputRelative;
						fileSource.setPosition(newPosition);
						fileSource.setOutputName(lastRelativePath);

						itemTableModel.refreshRow(fileSource);
						filesProcessed++;
					}
				}
			}
		}

		return filesProcessed;
	}

	private void markDuplicateNames() {

		int duplicatesCount = 0;

		for (int rowCount = 0; rowCount < itemTableModel.getRowCount2(); rowCount++) {

			final ScanResult item = itemTableModel.getRow(rowCount);

			final String itemColA = item.getOutputName();

			// Attempt to find the first row with an equal value - return null if not
			// found
			final ScanResult firstMatch = itemTableModel.findRow(itemColA, ResultColumn.OUTPUTNAME.index(), item);

			if (firstMatch != null) {
				duplicatesCount++;

				if (item.getStatus() != PositionStatus.DUPLICATENAME.code())
					item.setStatus(PositionStatus.DUPLICATENAME.code());

				if (firstMatch.getStatus() != PositionStatus.DUPLICATENAME.code())
					firstMatch.setStatus(PositionStatus.DUPLICATENAME.code());
			} else {
				if (item.getStatus() == PositionStatus.DUPLICATENAME.code()) {
					item.setStatus(PositionStatus.READY.code());
				}
			}
		
		}

		if (duplicatesCount > 0) {

			runToggle.setEnabled(false);
		} else {

			runToggle.setEnabled(true);
		}

	
	}

	private void markDuplicatePositions() {

		int duplicatesCount = 0;

		for (int rowCount = 0; rowCount < itemTableModel.getRowCount2(); rowCount++) {

			final ScanResult item = itemTableModel.getRow(rowCount);

			if (item.getStatus() == PositionStatus.DUPLICATEPOSITION.code()) {
				item.setStatus(PositionStatus.READY.code());
			}
		
		}

		for (int rowCount = 0; rowCount < itemTableModel.getRowCount2(); rowCount++) {


			ScanResult item = itemTableModel.getRow(rowCount);
			final String itemColF = item.getPositionText();

			if (itemColF.equals(stringTable[115]) || item.getStatus() == PositionStatus.DUPLICATEPOSITION.code()) {
				continue;
			}

			// Attempt to find the first row with an equal value - return null if not
			// found
			final ScanResult firstMatch = itemTableModel.findRow(itemColF, ResultColumn.POSITION.index(), item);

			if (firstMatch != null) {
				duplicatesCount++;

				if (firstMatch.getStatus() != PositionStatus.DUPLICATEPOSITION.code())
					firstMatch.setStatus(PositionStatus.DUPLICATEPOSITION.code());

		
			}

	
		}

		if (duplicatesCount > 0) {
			itemTableModel.getTable().clearSelection();

			for (int rowCount = 0; rowCount < itemTableModel.getRowCount2(); rowCount++) {

				final ScanResult item = itemTableModel.getRow(rowCount);

				if (item.getStatus() == PositionStatus.DUPLICATEPOSITION.code()) {
					itemTableModel.getTable().addRowSelectionInterval(rowCount, rowCount);
				}
			}

		}

	
	}

	private Path chooseDirectory(Path chosenPath) {

		File returnedFile = null;
		String chosenDirectoryTitle = null;
		final JFileChooser directoryChooser = new ThemedFileChooser();
		directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		directoryChooser.setCurrentDirectory(chosenPath.toFile());
		chosenDirectoryTitle = stringTable[15];
		directoryChooser.setDialogTitle(Messages2.getString(chosenDirectoryTitle));
		directoryChooser.setApproveButtonText(stringTable[41]);
		switch (directoryChooser.showOpenDialog(frame)) {

		case JFileChooser.APPROVE_OPTION:

			if (directoryChooser.getSelectedFile() != null) {

				final File selectedFile = directoryChooser.getSelectedFile();

				if (selectedFile.exists()) {
					returnedFile = directoryChooser.getSelectedFile();
				} else {
					returnedFile = new File(selectedFile.getParent());
				}
			}

			break;
		case JFileChooser.CANCEL_OPTION:
		default:
			break;
		}

		directoryChooser.removeAll();
		directoryChooser.setVisible(false);

		return returnedFile == null ? null : returnedFile.toPath();
	}

	private static File[] chooseFiles(File startingDirectory, String filterName, String filterExtension) {

		File[] selectedFiles = null;
		final JFileChooser fileChooser = new JFileChooser(startingDirectory);
		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		fileChooser.getActionMap().get(stringTable[21]).actionPerformed(null);

		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setFileFilter(new ExtensionFileFilter(filterName, filterExtension));

		if (fileChooser.showOpenDialog(fileChooser) == JFileChooser.APPROVE_OPTION) {
			selectedFiles = fileChooser.getSelectedFiles();
		}

		return selectedFiles;
	}

	private File[] chooseInitialFiles() {

		if (lastDirectory == null) {
			lastDirectory = FileSystemView.getFileSystemView().getRoots()[0].listFiles()[0];
		}

		final File[] selectedFiles = chooseFiles(lastDirectory, stringTable[114], stringTable[84]);

		return selectedFiles;
	}

	private Path chooseOutputDirectory() {

		outputPath = Paths.get(outputDirField.getText());
		Path path = outputPath;

		final Path base = outputPath;

		final Path newPath = chooseDirectory(base);

		if (newPath != null) {
			path = newPath.toAbsolutePath();
		}

		return path;
	}

	private void startProcessing() {

		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		runToggle.setEnabled(false);
		runToggle.setText(stringTable[113]);

		final AnalysisTask dataAnalysis = new AnalysisTask(settingsDialog.getSettings(), itemTableModel, progressBar);
		dataAnalysis.addPropertyChangeListener(progressBar);
		final PropertyMap params = new PropertyMap();
		dataAnalysis.setOnDone(() -> {

			onProcessingDone(params);
		});
		dataAnalysis.execute();
	}

	private void onProcessingDone(PropertyMap params) {

		System.out.println(stringTable[57]);

		itemTableModel.reload();
		refreshDuplicates();

		int itemsProcessed = itemTableModel.getRowCount2();
		String statusMsg = stringTable[87] + itemsProcessed;
		statusLabel.setText(statusMsg);

		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		runToggle.setEnabled(true);
		runToggle.setText(stringTable[54]);
	}

	private void startConversion() {

		setControlsEnabled(true);
		messageLabel.setVisible(true);

		outputPath = Paths.get(outputDirField.getText());

		String currentLocation = new File(
				this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath();
		currentLocation = currentLocation.replace(stringTable[13], " ");

		currentLocation = currentLocation.substring(0, currentLocation.lastIndexOf(File.separator));
		final Path parentPath = Paths.get(currentLocation);
		Log.setLogFile(parentPath.resolve(stringTable[16]));

		runToggle.setEnabled(false);
		runToggle.setText(stringTable[94]);
		URL url = this.getClass().getClassLoader().getResource(stringTable[48]);
		runToggle.setIcon(Environment2.loadIcon(url, 32));
		runToggle.setRolloverIcon(Environment2.loadIcon(url, 38));

		currentIndex = 0;
		progressBar.setProgressValue(0);
		currentItem = itemTableModel.getRow(currentIndex);

		String statusMsg = stringTable[27] + (currentIndex + 1) + stringTable[9] + itemTableModel.getRowCount2();
		statusLabel.setText(statusMsg);

		// If directory does not exist
		boolean isOutputDirCreated = outputPath.toFile().exists();

		if (!isOutputDirCreated) {
			isOutputDirCreated = outputPath.toFile().mkdirs();
		}

		if (!isOutputDirCreated) {
			statusMsg = stringTable[86] + outputPath.toString();
			statusLabel.setText(statusMsg);
			setControlsEnabled(false);
			runToggle.setEnabled(true);
			runToggle.setSelected(false);
			runToggle.setText(stringTable[5]);
			url = this.getClass().getClassLoader().getResource(stringTable[79]);
			runToggle.setIcon(Environment2.loadIcon(url, 32));
			runToggle.setRolloverIcon(Environment2.loadIcon(url, 38));
			return;
		}

		conversionWorker = new LogRotateTask(currentItem, currentItem.getProgressBar(), outputPath);
		conversionWorker.addPropertyChangeListener(currentItem.getProgressBar());
		conversionWorker.appendLog(stringTable[101] + currentItem.getFile().toString() + stringTable[8] + outputPath, outputPath);

		final PropertyMap params = new PropertyMap();
		conversionWorker.setOnFinished(() -> {

			onItemComplete(params);
		});
		conversionWorker.execute();
	}

	public void onItemComplete(PropertyMap params) {

		if (currentItem != null) {

			if (currentItem.getStatus() > 0) {
				currentItem.setStatus(100);
			}
		}

		itemTableModel.reload();

		if (runToggle.isSelected()) {
			currentIndex++;

			int totalProgress = (int) ((100.0f * currentIndex) / itemTableModel.getRowCount2());
			progressBar.setProgressValue(totalProgress);
			currentItem = itemTableModel.getRow(currentIndex);
		} else {
			currentItem = null;
		}

		// Keep-going while there are more items to process...
		if (currentItem != null) {

			String statusMsg = stringTable[51] + (currentIndex + 1) + stringTable[109]
					+ itemTableModel.getRowCount2();
			statusLabel.setText(statusMsg);

			if (conversionWorker != null) {
				conversionWorker = null;
			}

			Path outputDir = null;
			if (outputDirField.isVisible()) {
				outputDir = outputPath;
			}

			conversionWorker = new LogRotateTask(currentItem, currentItem.getProgressBar(), outputDir);
			conversionWorker.addPropertyChangeListener(currentItem.getProgressBar());

			final PropertyMap processerParams = new PropertyMap();
			conversionWorker.setOnFinished(() -> {

				onItemComplete(processerParams);
			});

			conversionWorker.execute();
			itemTableModel.reload();

		}
		// or if done...
		else {

			System.out.println(stringTable[98]);

			setControlsEnabled(false);

			runToggle.setEnabled(true);
			runToggle.setSelected(false);
			runToggle.setText(stringTable[5]);
			URL url = this.getClass().getClassLoader().getResource(stringTable[79]);
			runToggle.setIcon(Environment2.loadIcon(url, 32));
			url = this.getClass().getClassLoader().getResource(stringTable[79]);
			runToggle.setRolloverIcon(Environment2.loadIcon(url, 38));

			frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			String statusMsg = stringTable[34];
			statusLabel.setText(statusMsg);
			itemTableModel.reload();

		}
	}

	public void cancelConversion() {

		conversionWorker.cancel(true);
	}

	public static void setCurrentTag(String tag) {
		currentTag = tag;
	}

	public static String getCurrentTag() {
		return currentTag;
	}

	// The members the 002 copy's callers (ObjectEditor, TableCellPopupListener) use, with the
	// 002 copy's behaviour (that copy stays out: one class standing twice, this copy is the one built).

	private static boolean ready;

	public static void setReady(boolean ready) {
		MainWindow4.ready = ready;
	}

	public static boolean isReady() {
		return ready;
	}

	public static boolean isNotReady() {
		return !isReady();
	}

	/**
	 * The window of a recorded session of the project: the session's name over its measured steps (number,
	 * offset x, y, z, angle in degrees, mode, duration, note); OK and Cancel close it. While it is in front
	 * it takes the program's key presses (through the project's focus dispatcher), as the editor windows do.
	 */
	public MainWindow4(calendar.Settings3 project, Page3 page) {
		frame = new JFrame();
		frame.setTitle(page.getName());
		frame.setAlwaysOnTop(true);
		frame.setBounds(100, 100, 450, 300);
		JPanel contentPanel = new JPanel();
		contentPanel.setBorder(new javax.swing.border.EmptyBorder(5, 5, 5, 5));
		frame.setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", "[grow]", "[][grow][]"));
		frame.addWindowFocusListener(new FocusRefresher(this, project));

		JPanel panel = new JPanel();
		contentPanel.add(panel, "cell 0 0,grow");
		panel.setLayout(new MigLayout("", "[grow]", "[]"));
		panel.add(new JLabel(page.getName()), "cell 0 0");

		JScrollPane scrollPane = new JScrollPane();
		contentPanel.add(scrollPane, "cell 0 1,grow");
		contentPanel.setBorder(new TitledBorder(new javax.swing.border.EtchedBorder(javax.swing.border.EtchedBorder.LOWERED,
				Color.DARK_GRAY, null), "", TitledBorder.CENTER, TitledBorder.TOP, null, null));
		final Object[] columnNames = new Object[] { "#", "x", "y", "z", "angle", "mode", "duration", "note" };
		RecordTableModel tableModel = new RecordTableModel(frame, null, columnNames);
		for (Measurement step : page.getMeasurements()) {
			double angle = step.getAngle() * 180d / Math.PI;
			tableModel.addRow(new Object[] { step.getIndex(), (double) step.getOffset().x, (double) step.getOffset().y,
					(double) step.getOffset().z, angle, step.getMode(), TimeFormat.formatDuration(step.getDuration()),
					step.getNote() });
		}
		RecordTable table = new RecordTable(this, tableModel);
		scrollPane.setViewportView(table);
		table.addMouseListener(new RowClickListener(this));

		JPanel buttonPane = new JPanel();
		contentPanel.add(buttonPane, "cell 0 2,alignx right");
		buttonPane.setLayout(new MigLayout("", "[][]", "[]"));
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> frame.setVisible(false));
		buttonPane.add(okButton, "cell 0 0");
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> frame.setVisible(false));
		buttonPane.add(cancelButton, "cell 1 0");
	}

	// The window of any item of the calendar model, shown and sized.

	/** The window of an item: a recorded session shows its steps; an item that is no session has none (as ItemManagerFrame). */
	public MainWindow4(calendar.Settings3 project, Item2 item) {
		this(project, item instanceof Page3 page ? page : new Page3(item.getFilePath(), item.getFilePath()));
	}

	public void setVisible(boolean visible) {
		frame.setVisible(visible);
	}

	public void pack() {
		frame.pack();
	}

	// The window is the key handler the
	// project's focus dispatcher is given while it is in front; as the 002 copy's, it takes every key press
	// (the program's own shortcuts do not reach the windows behind it).

	@Override
	public boolean handleKey(java.awt.event.KeyEvent e) {
		return true;
	}
}
