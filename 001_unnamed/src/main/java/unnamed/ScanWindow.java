/*
 * Builds and drives a Swing window that collects input files into a result table, numbers them,
 * runs an analysis pass after each addition and then processes every row with a bounded number of
 * parallel tasks. All visible text, layout constraints and resource names come from the `strings`
 * table filled by the static initializer, so that block must run before any other member is used.
 * Row numbering flows from the start spinner through `scanFile` and `refreshRowSettings`, while
 * `updateStartButton` and `selectDuplicatePositions` gate the start button on conflict-free rows.
 * `startProcessing` launches the first tasks, and each `onItemProcessed` callback consumes license
 * uses, advances the shared `currentIndex` and starts the next row until `processedCount` reaches
 * the row count.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.embed.swing.JFXPanel;
import javafx.stage.DirectoryChooser;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

public class ScanWindow{

	/**
	 * When true, `buildUi` adds an extra button that is created disabled and has an empty handler.
	 */
	private boolean devMode = false;
	/**
	 * Meter name read from table slot 87 at class load; `checkLicenseLimits` checks it against
	 * rows of primary types.
	 */
	private static final String primaryKeyName;

	/**
	 * Meter name read from table slot 3 at class load; used both for the limit check and for
	 * consuming one use per successful secondary-type row.
	 */
	private static final String secondaryKeyName;;

	/**
	 * Pixel size for toolbar and start-button icons; the rollover icon uses this plus 6.
	 */
	private static final int iconSize = 32;
	static ResourceLocator sharedState;
	private JFrame frame;
	OptionsDialog optionsDialog = null;
	/**
	 * Upper bound of the thread spinner, one per available processor.
	 */
	private int threadCount = Runtime.getRuntime().availableProcessors();
	/**
	 * Initial spinner value; `startProcessing` overwrites it with the spinner's value before
	 * launching tasks.
	 */
	private int threadLimit = 1;
	private ItemTableHolder resultModel;
	private ProgressPanel progressPanel;
	private JTextField outputPathField ;
	private JLabel statusLabel;
	private JToggleButton startButton;

	private File selectedFolder = null;
	private Path outputPath = null;
	/**
	 * False when an output path came from the command line; that locks the field and browse
	 * button, and makes `resetOutputPath` keep the path.
	 */
	private boolean outputPathEditable = true;
	private JButton browseButton;
    /**
     * Index of the last row handed to a task, shared by `startProcessing` and `onItemProcessed`;
     * set to -1 before a run so the first task takes row 0.
     */
    private int currentIndex = 0;
	private JTextField nameTemplateField;
	private JButton removeButton;
	private JCheckBox checkBoxMain;
	private JCheckBox checkBoxSecond;
	private JCheckBox checkBoxThird;
	private JCheckBox checkBoxFourth;
	private JSpinner startSpinner;
	private JLabel elapsedLabel;
	private long startTime;
	private JButton clearButton;
	private JButton refreshButton;
	private JSpinner threadSpinner;
    /**
     * Completed tasks in the current run; the run is finished only when this equals the row count.
     */
    private long processedCount =0;
	private JCheckBox relativePathCheckBox;
	private static final Session2 licenseManager;
	private JCheckBox checkBoxSeventh;
	private JCheckBox checkBoxEighth;
	/**
	 * Filled once by the static block; every entry is interned, which `showError` relies on for
	 * its identity comparisons.
	 */
	private static final String[] strings;
static {

// Decodes the string table: two encoded parts, each a sequence of length-prefixed pieces.
String[] decoded = new String[147];
// Next free slot in `decoded`, one per decoded piece.
int idx = 0;
String encoded = "";

int encLen = encoded.length();


// Length of the current piece; the first piece of each part uses this fixed length, and later
// lengths are read from the character just before each piece.
char chunk = 2;
// Starts at -1 because the loop increments before reading: the first piece spans positions 0 to 2,
// then `pos` lands on the length character and the next increment skips past it.
int pos  = -1; 
// Per-part value combined with the cycling mask; the second part switches it.
int key = 70;
boolean secondPart = false;

while (true) {

    pos++;
    char[] chars = encoded.substring(pos, pos + chunk).toCharArray();

    int j = 0;
    do {
        int mask;
        // The mask depends only on the character's position within its piece and repeats every
        // seven characters.
        switch (j % 7) {
            case 0:
                mask = 41;
                break;
            case 1:
                mask = 29;
                break;
            case 2:
                mask = 4;
                break;
            case 3:
                mask = 19;
                break;
            case 4:
                mask = 43;
                break;
            case 5:
                mask = 90;
                break;
            default:
                mask = 28;
                break;
        }
        // XOR with `key ^ mask` is its own inverse, so the same step restores each character.
        chars[j] ^= key ^ mask;
        j++;
    } while (j < chars.length);
    // Interning lets later code compare table entries with `==`.
    decoded[idx++] = new String(chars).intern();

    // Moves past the piece; if characters remain, the one at `pos` gives the next piece's length
    // and the loop continues from there.
    if ((pos+=chunk) < encLen) {
		chunk = encoded.charAt(pos);
		continue;
	}
    // Stops after the second part is exhausted; the first exhaustion falls through to load the
    // second part.
    if (secondPart) {
        break;
    }
	// Resets the loop state for the second part, with its own first-piece length and key.
	encoded = 	"";
    encLen = encoded.length();
    chunk = 20;
    pos = -1;
    key = 38;
    secondPart = true;
}
	// Key names and shared objects are read only after the table is complete, since they index
	// into it.
	strings = decoded;
	secondaryKeyName = strings[3];
	primaryKeyName = strings[87];
	sharedState = new ResourceLocator();

	licenseManager = Session2.getInstance();
	}
	public static void main(String[] args) {
		System.out.println(strings[145]);
      // Creating a `JFXPanel` starts the JavaFX runtime, which the `DirectoryChooser` used in
      // `chooseDirectory` needs.
      new JFXPanel();

		// All setup runs on the Swing event thread.
		EventQueue.invokeLater(() -> {
			try {
				Path logPath = Paths.get(System.getProperty(strings[120]),strings[9]);
				Log.init(logPath, strings[4]);
				Messages2.load();
				
				licenseManager.setMainClass(ScanWindow.class);
				
				// An unlicensed run shows a warning and exits before any window is built.
				if(!LicenseCheck.isLicensed(licenseManager,Feature.MSCREATOR_SCAN)) {
					JOptionPane.showMessageDialog(null,strings[18], strings[90], JOptionPane.WARNING_MESSAGE);
					System.exit(0);	

				}
				// A folder-output option on the command line fixes the output path and makes it
				// read-only in the UI.
				Map<?, ?> argMap = ArgParser.parse(args);
				Path outputPath = null;
				if (argMap.containsKey(ArgParser.FOLDER_OUTPUT_PATH)) {
					outputPath = Paths.get((String) argMap.get(ArgParser.FOLDER_OUTPUT_PATH));
				}
				
				ScanWindow window = new ScanWindow(outputPath);
				BufferedImage image = IconLoader.loadImage(strings[64]);
				if (image != null)
					window.frame.setIconImage(image);
				window.frame.setVisible(true);
				BusyState.set(false);
			} catch (Throwable e) {
				System.err.println(strings[76]+e);
		      Log.log.debug(Log.stackTrace(e));

			}
		});
	}

	public ScanWindow(Path outputPath) {
		this.outputPath = outputPath;
		// A null path means the user picks the output folder; a given path locks it.
		this.outputPathEditable = outputPath == null;
		buildUi();
	}

	public ScanWindow() {
		this(null);
	}

	private void buildUi() {
		try {
			// If the look and feel cannot be set, the default stays and the error is only logged.
			UIManager.setLookAndFeel(strings[70]);
		} catch (Exception e) {
		      Log.log.debug(Log.stackTrace(e));

		}
		frame = new JFrame();
		// Created before the panels because button handlers and tasks read its settings.
		optionsDialog = new OptionsDialog(frame);

		try {
			frame.setTitle(getWindowTitle());
			frame.setBounds(100, 100, 874, 607);
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().setLayout(new MigLayout("", strings[16], strings[126]));

			// Check-box and spinner listeners call into `resultModel` and `startButton`; both
			// exist once construction finishes, before any user event can fire.
			frame.getContentPane().add(createButtonPanel(), strings[116]);

			frame.getContentPane().add(createResultPanel(), strings[134]);

			frame.getContentPane().add(createFilterPanel(), strings[60]);

			
			if(devMode) {
			JButton btnDumpValues = new JButton(strings[36]);
			btnDumpValues.setEnabled(false);
			btnDumpValues.addActionListener((event)-> {

			});
			frame.getContentPane().add(btnDumpValues, strings[53]);
		
			
			}
			
			JButton btnLicense = new JButton(strings[74]);
			btnLicense.setEnabled(true);
			btnLicense.addActionListener((event)-> {
				showLicenseDialog();
			
			

			});
			frame.getContentPane().add(btnLicense, strings[7]);

			final JPanel optionsPanel = createOptionsPanel();
			frame.getContentPane().add(optionsPanel, strings[107]);
			// Registers `processFiles` as the callback that receives file arrays for this content
			// pane.
			new ActionBinder(frame.getContentPane(), this::processFiles);

		} catch (Exception e) {
			Log.log.error(strings[28], Log.stackTrace(e));
		}
	}

	private void showLicenseDialog() {
		// Shows the current license with the two meter names as the listed keys.
		ItemListDialog ild = new ItemListDialog(frame, licenseManager.getLicense(), new String[] {primaryKeyName,secondaryKeyName});
		ild.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		ild.setVisible(true);
	}

	private JPanel createOptionsPanel() {
		JPanel optionsPanel = new JPanel();
		optionsPanel.setLayout(new MigLayout(strings[109], strings[63], strings[5]));
		statusLabel = new JLabel(strings[40]);
		optionsPanel.add(statusLabel, strings[46]);
		startButton = new JToggleButton();
		UiHelper.configureButton(strings[96], strings[139], iconSize, strings[44], startButton);



		optionsPanel.add(startButton, strings[33]);
		startButton.setFont(new Font(strings[31], Font.BOLD, 11));
		startButton.addActionListener((event)-> {
			startProcessing();

		});
		// Stays disabled until rows exist and `updateStartButton` finds no conflicts.
		startButton.setEnabled(false);
		progressPanel = new ProgressPanel(false);
		progressPanel.update(true, false,false ,"", 0);

		optionsPanel.add(progressPanel, strings[65]);
		
		elapsedLabel = new JLabel(strings[69]);
		elapsedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		// Hidden until `startProcessing` shows it.
		elapsedLabel.setVisible(false);
		optionsPanel.add(elapsedLabel, strings[29]);
		return optionsPanel;
	}

	private JPanel createFilterPanel() {
		JPanel filterPanel = new JPanel();
		filterPanel.setLayout(new MigLayout(strings[97], strings[48], strings[59]));

		nameTemplateField = new JTextField();
		nameTemplateField.setText("");
		filterPanel.add(nameTemplateField, strings[30]);
		nameTemplateField.setColumns(10);

		JPanel checkBoxPanel = createCheckBoxPanel();
		
		filterPanel.add(checkBoxPanel, strings[98]);

		
		JLabel lblStartNumber = new JLabel(strings[131]);
		lblStartNumber.setHorizontalAlignment(SwingConstants.LEFT);
		filterPanel.add(lblStartNumber, strings[49]);

		startSpinner = new JSpinner();
		// Start number 1 to 1000; changing it renumbers every row through `onCheckBoxChanged`.
		startSpinner.setModel(new SpinnerNumberModel(1, 1, 1000, 1));
		startSpinner.addChangeListener((event)-> {
			onCheckBoxChanged(startSpinner);
		});
		filterPanel.add(startSpinner, strings[142]);
		
		addThreadPanel(filterPanel);

	
		filterPanel.add(new JLabel(strings[42]),strings[115]);
		relativePathCheckBox = new JCheckBox(strings[35]);

		filterPanel.add(relativePathCheckBox, strings[56]);
		outputPathField = new JTextField();
		filterPanel.add(outputPathField, strings[99]);
		outputPathField.setColumns(10);
		if (outputPath != null) {
			outputPathField.setText(outputPath.toString());
		}
		outputPathField.setEnabled(outputPathEditable);

		JLabel lblOutputPath = new JLabel(strings[61]);
		lblOutputPath.setHorizontalAlignment(SwingConstants.LEFT);
		filterPanel.add(lblOutputPath, strings[137]);
		browseButton = new JButton(strings[39]);
		browseButton.setEnabled(outputPathEditable);
		// The `if` has no braces, so only the listener depends on editability; the browse button
		// is added to the panel either way.
		if (outputPathEditable)
			browseButton.addActionListener((event)->{
				Path path = chooseOutputPath();
				// `chooseOutputPath` starts from the field text, so a cancelled chooser leaves the
				// field showing the same path.
				outputPathField.setText(path == null ? "" : path.toString());
			});
			filterPanel.add(browseButton, strings[77]);
			return filterPanel;
	}
	private void addThreadPanel(JPanel filterPanel) {
		JPanel threadPanel = new JPanel();
		filterPanel.add(threadPanel, strings[15]);
		threadPanel.setLayout(new MigLayout(strings[97], strings[2], strings[71]));
		threadPanel.add(new JLabel(strings[50]),strings[41]);

		threadSpinner = new JSpinner();
		// Starts at `threadLimit` (1) and allows up to one thread per processor.
		threadSpinner.setModel(new SpinnerNumberModel(threadLimit, 1, threadCount, 1));
		threadPanel.add(threadSpinner, strings[85]);
	

	}

	private JPanel createCheckBoxPanel() {
		JPanel checkBoxPanel = new JPanel();
		checkBoxPanel.setBorder(
				new TitledBorder(UIManager.getBorder(strings[114]), strings[26], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		checkBoxPanel.setLayout(new MigLayout(strings[97], strings[47], strings[71]));

		
			// Selected by default; `onCheckBoxChanged` forces it on and disables it whenever the
			// second, third and fourth boxes are all clear.
			checkBoxMain = new JCheckBox(strings[103]);
			checkBoxMain.addActionListener((event)->{
				onCheckBoxChanged(checkBoxMain);
			});
			checkBoxMain.setSelected(true);
			checkBoxPanel.add(checkBoxMain, strings[27]);
			
				checkBoxSecond = new JCheckBox(strings[84]);
				checkBoxSecond.addActionListener((event)->{
					onCheckBoxChanged(checkBoxSecond);
				});
				checkBoxPanel.add(checkBoxSecond, strings[22]);
				
					checkBoxThird = new JCheckBox(strings[106]);
					checkBoxThird.addActionListener((event)->{
						onCheckBoxChanged(checkBoxThird);
					});
					checkBoxPanel.add(checkBoxThird, strings[20]);
					
						checkBoxFourth = new JCheckBox(strings[34]);
						checkBoxFourth.addActionListener((event)->{
							onCheckBoxChanged(checkBoxFourth);
						});
						checkBoxPanel.add(checkBoxFourth, strings[25]);

						// The seventh and eighth options also start selected; all six values are
						// passed to each row's settings.
						checkBoxSeventh = new JCheckBox(strings[32]);
						checkBoxSeventh.setSelected(true);
						checkBoxSeventh.addActionListener((event)->{
							onCheckBoxChanged(checkBoxSeventh);
						});
						checkBoxPanel.add(checkBoxSeventh, strings[108]);

						checkBoxEighth = new JCheckBox(strings[89]);
						checkBoxEighth.setSelected(true);
						checkBoxEighth.addActionListener((event)->{
							onCheckBoxChanged(checkBoxEighth);
						});
						checkBoxPanel.add(checkBoxEighth, strings[135]);

						return checkBoxPanel;
	}

	private JPanel createResultPanel() {
		JPanel resultPanel = new JPanel();
		resultPanel.setLayout(new MigLayout(strings[97], strings[78], strings[24]));

		resultModel = new ItemTableHolder();
		// Ignores intermediate events so the remove button updates once per selection gesture.
		resultModel.getTable().getSelectionModel().addListSelectionListener((event)-> {
			if (!event.getValueIsAdjusting()) {
				updateRemoveButton(resultModel.getTable());
			}
		});

		JScrollPane resultScrollPane = new JScrollPane(resultModel.getTable());
		resultScrollPane.setViewportView(resultModel.getTable());
		// Hidden columns stay in the model; copying reads these fields from each `ScanResult`.
		resultModel.hideColumn(ResultColumn.FILEPATH.getIndex());
		resultModel.hideColumn(ResultColumn.FILEEXT.getIndex());
		resultModel.hideColumn(ResultColumn.ID.getIndex());
		resultModel.hideColumn(ResultColumn.STATE.getIndex());
		
		resultModel.getTable().getColumnModel().getColumn(ResultColumn.FILETYPE.getIndex()).setPreferredWidth(40);
		resultModel.getTable().getColumnModel().getColumn(ResultColumn.FILETYPE.getIndex()).setMaxWidth(40);
		resultModel.getTable().getColumnModel().getColumn(ResultColumn.FILENAME.getIndex()).setPreferredWidth(100);
		resultModel.getTable().getColumnModel().getColumn(ResultColumn.FILENAME.getIndex()).setMaxWidth(400);
		resultModel.getTable().getColumnModel().getColumn(ResultColumn.STATUS.getIndex()).setPreferredWidth(150);
		resultModel.getTable().getColumnModel().getColumn(ResultColumn.STATUS.getIndex()).setMaxWidth(400);
		resultModel.getTable().getColumnModel().getColumn(ResultColumn.COMMENT.getIndex()).setPreferredWidth(150);
		
		
			resultPanel.add(resultScrollPane, strings[110]);

			JPopupMenu popupMenu = new JPopupMenu();
			// Attached to both the scroll pane and the table so a right-click on empty space below
			// the rows also opens the menu.
			attachPopupMenu(resultScrollPane, popupMenu);
			attachPopupMenu(resultModel.getTable(), popupMenu);

			JLabel lblCopypaste = new JLabel(strings[112]);
			popupMenu.add(lblCopypaste);
			popupMenu.addSeparator();

			JMenuItem mntmCopy = new JMenuItem(strings[13]);
			popupMenu.add(mntmCopy);
			mntmCopy.addActionListener((event)->{
				copySelectedToClipboard(false);
			});

			JMenuItem mntmCopywithheader = new JMenuItem(strings[75]);
			popupMenu.add(mntmCopywithheader);
			mntmCopywithheader.addActionListener((event)->{
				copySelectedToClipboard(true);
			});
			return resultPanel;
	}

	private JPanel createButtonPanel() {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new MigLayout(strings[97], strings[121], strings[57]));
		JButton btnFolder = new JButton();
		UiHelper.configureButton("", strings[128], iconSize, strings[80], btnFolder);
		btnFolder.setEnabled(false);
		// Created disabled; its handler starts browsing in a directory named by a system property
		// and scans the chosen folder with a fixed pattern.
		btnFolder.addActionListener((event)->{
			Path path = chooseDirectory(Paths.get(System.getProperty(strings[118])));
			if (path != null) {
				String scanString = strings[10];
				scanFolder(path, scanString);
			}
		});
		buttonPanel.add(btnFolder, strings[91]);
		
			JButton btnFiles = new JButton();
			UiHelper.configureButton("", strings[144], iconSize, strings[14], btnFiles);
			btnFiles.setEnabled(false);
			buttonPanel.add(btnFiles, strings[52]);

				removeButton = new JButton();
				UiHelper.configureButton("", strings[124], iconSize, strings[113], removeButton);
				removeButton.addActionListener((event)->{
					removeSelectedRows();
				});
				removeButton.setEnabled(false);
				buttonPanel.add(removeButton, strings[117]);

			JButton buttonOptions = new JButton();
			UiHelper.configureButton("", strings[141], iconSize, strings[54], buttonOptions);
			buttonOptions.addActionListener((event)->{
				optionsDialog.setVisible(true);
			});
			buttonPanel.add(buttonOptions, strings[119]);
					refreshButton = new JButton();
					UiHelper.configureButton("", strings[8], iconSize, strings[12], refreshButton);
					refreshButton.addActionListener((event)-> {
						refreshResults();
					});
					buttonPanel.add(refreshButton, strings[93]);
							clearButton = new JButton();
							UiHelper.configureButton("", strings[122], iconSize, strings[11], clearButton);
							// Clears all rows, forgets a user-chosen output path and disables
							// start, since nothing is left to process.
							clearButton.addActionListener((event)->{

								resultModel.removeAllRows();
								resetOutputPath();
								if(startButton != null)
								startButton.setEnabled(false);
							});
							buttonPanel.add(clearButton, strings[138]);
							return buttonPanel;
	}
	
	private String getWindowTitle() {
		return strings[130];
	}
	private void resetOutputPath() {
		// A command-line output path is kept for the whole session.
		if(outputPathEditable){
			outputPath = null;
		}
	}

	private void updateRemoveButton(final JTable resultTable) {
		// Tooltip follows the count: none uses one text, one row another, and for three rows the
		// count 3 is embedded between two table strings.
		int selectionCount = resultTable.getSelectedRows().length;
		
		removeButton.setEnabled(false);
	
		if(selectionCount>0) {

			    removeButton.setEnabled(true);
			    if(selectionCount>1) {
				     removeButton.setToolTipText(strings[21]+selectionCount+strings[94]);
				     return;
			    }
				
				removeButton.setToolTipText(strings[127]);
				return;
		}
	
		removeButton.setToolTipText(strings[45]);
	}

	private void  removeSelectedRows() {
		
		removeButton.setEnabled(false);

		// `getSelectedRows` returns indices in ascending order; selecting 2 and 5 removes row 2,
		// then row 4, which held the old row 5. Selected indices are used directly as model rows.
		int[] rows = resultModel.getTable().getSelectedRows();
		
		if(resultModel.getTable().getSelectedRows().length > 0) {
			int idx = 0;
			for (int row : rows) {
			
				// Each removal shifts the following rows up by one.
				int mdlRow = row - idx;
 
			    resultModel.removeRow(mdlRow);
				idx++;
			}
		}
		
		// An empty table resets the output path and disables start.
		if(resultModel.getTable().getRowCount() == 0) {
			resetOutputPath();
			startButton.setEnabled(false);
		}
	}

	/**
	 * With a header, each row becomes eight tab-separated fields under a header line; without it,
	 * each row is only its id. Every row ends with table entry 0.
	 */
	private void copySelectedToClipboard(boolean includeHeader) {

		int[] rows = resultModel.getTable().getSelectedRows();

		if(resultModel.getTable().getSelectedRows().length > 0) {

		

			StringBuilder result = new StringBuilder();
		if (includeHeader) {     
			result.append(strings[23]+strings[37]);
			}
			for (int row : rows) {
				int mdlRow = row;
				ScanResult ni = resultModel.getRow(mdlRow);
				String rowData = includeHeader         ? ni.getPath() + "\t" + ni.getName() + "\t" + ni.getId() + "\t" + ni.getType() + "\t"
						+ ni.getExtension() + "\t" + ni.getStatus() + "\t" + ni.getComment() + "\t"
						+ ni.getState() : ni.getId();
						 
				result.append(rowData + strings[0]);

			}
			StringSelection data = new StringSelection(result.toString());

			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(data,null);
		}
	}
	/**
	 * The source is ignored; every option change reapplies the forced-main rule and refreshes all
	 * rows.
	 */
	private void onCheckBoxChanged(Object source) {

			if (!checkBoxSecond.isSelected() && !checkBoxThird.isSelected() && !checkBoxFourth.isSelected()) {
				checkBoxMain.setSelected(true);
				checkBoxMain.setEnabled(false);
			}else {
				checkBoxMain.setEnabled(true);
			}

		
		refreshRowSettings();
	}

	private void refreshRowSettings() {
		// Rows are renumbered consecutively from the spinner: start 5 with three rows gives 5, 6
		// and 7.
		int startNumber = (int) startSpinner.getValue();

		for (int rowIndex = 0; rowIndex < resultModel.getRowCount2(); rowIndex++) {
			ScanResult res = resultModel.getRow(rowIndex);
			res.applySettings(startNumber+rowIndex, checkBoxSecond.isSelected(), checkBoxThird.isSelected(),checkBoxMain.isSelected(),  checkBoxFourth.isSelected(), checkBoxSeventh.isSelected(), checkBoxEighth.isSelected());
		}
		refreshResults();
		resultModel.getTable().repaint();
		
	}
	
	/**
	 * Re-evaluates the start button and highlights duplicate positions; both rescan all rows.
	 */
	private void refreshResults() {
		updateStartButton();
		selectDuplicatePositions();
	}

	/**
	 * `true` means processing is running, so the controls are disabled; `false` enables them
	 * again.
	 */
	private void setControlsEnabled(boolean enable) {

		if (outputPathEditable) {
			outputPathField.setEnabled(!enable);
			outputPathField.setEditable(!enable);
			browseButton.setEnabled(!enable);
		}
		clearButton.setEnabled(!enable);
		refreshButton.setEnabled(!enable);
	}
	
	private void scanFolder(Path folderPath, String scanString) {
       		try {

       			Path temp = folderPath.toAbsolutePath();

       			// The pattern is prefixed with table entry 79 unless it already begins with entry
       			// 105.
       			if(!scanString.startsWith(strings[105])){
       				scanString = strings[79]  +scanString;
       			}
       			FileCollector fileCollector = new FileCollector(scanString);

       			Files.walkFileTree(temp, fileCollector);
       			fileCollector.finish();
       			// Read from the field before scanning, so `scanFile` will not replace it with a
       			// file's parent folder.
       			outputPath = Paths.get(outputPathField.getText());
       			// New rows continue the numbering: start 1 with 3 existing rows gives 4. `count`
       			// advances by each file's result count, since one file can yield several rows.
       			int offset = ((int) startSpinner.getValue()  + resultModel.getRowCount2());
			int count = 0;
       			for (Iterator<?> iterator = fileCollector.files.iterator(); iterator.hasNext() ;) {
       				String absolutePath = (String) iterator.next();
       				int added = scanFile(new File(absolutePath), offset + count);
       				count += added;
       			}

       				// Analysis runs once after all files of the folder are added.
       				startAnalysis();
       					

		}catch(IOException e) {
			Log.log.debug(Log.stackTrace(e));

		}
	}

	private void processFiles(File[] files) {
		// Same numbering as `scanFolder`; here `outputPath` may still be null, so the first file
		// with results sets it.
		int offset = ((int) startSpinner.getValue()  + resultModel.getRowCount2());
		int count = 0;
		for (File file : files) {
			int added = scanFile(file, offset + count);
			count += added;
		}
		startAnalysis();
	}
	private int scanFile(File file, int start) {

		// The counter begins at `start` and hands numbers to the results built from this file.
		Counter counter = new Counter( start);
		List<ScanResult> results = ScanResult.fromFile(file, counter, optionsDialog.getSettings(), resultModel, checkBoxSecond.isSelected(), checkBoxThird.isSelected(), checkBoxMain.isSelected(), checkBoxFourth.isSelected(), checkBoxSeventh.isSelected(), checkBoxEighth.isSelected());
		// A file with no results adds nothing and leaves the output path unchanged.
		if (CollectionUtil.isEmpty(results))
			return 0;
		Path parentDir = file.toPath().getParent().toAbsolutePath();
		if (outputPath == null) {
			outputPath = parentDir;
			outputPathField.setText(outputPath.toString());
		}
		for (Iterator<ScanResult> iterator = results.iterator(); iterator.hasNext() ;) {
			ScanResult res = iterator.next();
			resultModel.refreshRow(res);
		}
		// The caller adds this count to the next file's starting number.
		return results.size();
	
	}

	
	private void updateStartButton() {
		List<ScanResult> results = new ArrayList<>();
		for (int rowIdx = 0; rowIdx < resultModel.getRowCount2(); rowIdx++) {
			ScanResult res = resultModel.getRow(rowIdx);
			results.add(res);
		}
		List<ScanResult> rowsWithDuplicedPos = ScanResult.findConflicts(results, null);
		// Enabled only when at least one row exists and `findConflicts` reports none.
		startButton.setEnabled(CollectionUtil.isEmpty(rowsWithDuplicedPos)&& resultModel.getRowCount2() > 0);
	}

	private void selectDuplicatePositions() {

		List<ScanResult> results = new ArrayList<>();
		for (int rowIdx = 0; rowIdx < resultModel.getRowCount2(); rowIdx++) {
			ScanResult res = resultModel.getRow(rowIdx);
			results.add(res);
		}
		List<ScanResult> rowsWithDuplicedPos = ScanResult.findDuplicatePositions(results, null);
		// With no duplicates, the user's current selection is left alone.
		if (CollectionUtil.isEmpty(rowsWithDuplicedPos))
			return;
		// Replaces the selection with exactly the rows whose status is the duplicate-position
		// code.
		resultModel.getTable().clearSelection();
		for (int row = 0; row < resultModel.getRowCount2(); row++) {
			ScanResult res = resultModel.getRow(row);
			if (res.getStatus() == PositionStatus.DUPLICATEPOSITION.getCode()) {
				resultModel.getTable().addRowSelectionInterval(row, row);
			}
		}
	}

	private Path chooseDirectory(Path currentPath) {
		DirectoryChooser fc = new DirectoryChooser();
		fc.setTitle(Messages.get(strings[92]));
		// The initial directory is set only if it exists.
		if (currentPath != null && currentPath.toFile().exists()) {
			fc.setInitialDirectory(currentPath.toFile());

		}
		FileChooser filechooser = new FileChooser(fc);
		File file = filechooser.show();

		if (file != null) {
			if (file.exists())
				return file.toPath();
			// A returned file that does not exist falls back to its parent folder when that parent
			// exists; otherwise the result is null.
			if (file.getParentFile().exists())
				return file.getParentFile().toPath();
		}
		return null;
	}

	private Path chooseOutputPath() {
		// Syncs the field with the typed text first, so a cancelled chooser returns the typed
		// path.
		outputPath = Paths.get(outputPathField.getText());
		Path outputPath = this.outputPath;
		// The local copy takes the new choice; the field keeps the typed path until the caller or
		// `startProcessing` rereads the text.
		Path newOutPutPath = chooseDirectory(outputPath);
		if (newOutPutPath != null)
			outputPath = newOutPutPath.toAbsolutePath();
		return outputPath;
	}

	private void startAnalysis() {

				// Start stays disabled and the wait cursor stays until `onAnalysisDone` runs.
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				startButton.setEnabled(false);
				startButton.setText(strings[100]);
				AnalysisTask task = new AnalysisTask(optionsDialog.getSettings(), resultModel, progressPanel);

				task.addPropertyChangeListener(progressPanel);
				task.onDone(this::onAnalysisDone);
				task.execute();
			
		

	}

	private void onAnalysisDone() {
		System.out.println(strings[132]);	
		// Reloads rows, resets progress, re-enables start through `updateToggleButton`, then
		// rechecks conflicts, which can disable it again.
		resultModel.reload();
		progressPanel.setProgress(0);
		updateToggleButton(true);
		refreshResults();
		int resultCount = resultModel.getRowCount2();
		String statusMsg = strings[6]
				+ resultCount;
		statusLabel.setText(statusMsg);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}

	private void startProcessing() {

			// A failed license check leaves all controls untouched.
			if(!checkLicenseLimits()) {

				return;
			}


		setControlsEnabled(true);
		elapsedLabel.setVisible(true);
		startTime = System.currentTimeMillis();

		// The field text wins over any earlier value for this run.
		outputPath = Paths.get(outputPathField.getText());
		// The computed path is not used further.
		String redundantPath = new File(getClass().getProtectionDomain().getCodeSource().getLocation().getPath()).getAbsolutePath();
		redundantPath = redundantPath.replace(strings[140], " ");
		redundantPath = redundantPath.substring(0, redundantPath.lastIndexOf(File.separator));

		updateToggleButton(false);
		processedCount = 0;
		progressPanel.setProgress(0);
		// Counters reset so progress and row hand-out start fresh.
		currentIndex = -1;
		threadLimit = (int) threadSpinner.getValue();
		Log.log.info(strings[86], threadLimit);

		// Start one task per thread; each finished task starts the next entry.
		for (int i = 1; i <= threadLimit; i++) {

				// `getRow` returns null past the last row, so fewer rows than threads ends the
				// loop early.
				ScanResult nc = resultModel.getRow(currentIndex + 1);
				if (nc == null) {
					return;
				}
				currentIndex++;
				int currentFile = currentIndex + 1;
				int maxCount = resultModel.getRowCount2();
				String statusMsg = strings[62]
						+ currentFile  + strings[73]+ maxCount;
				statusLabel.setText(statusMsg);
				Path outPath = resolveOutputPath(outputPath, nc);
				ProcessingTask task = new ProcessingTask(optionsDialog.getSettings(), nc,  nc.getProgressListener(),
						false, outPath,
						nameTemplateField.getText());
				// Only the first task's output folder is prepared through `prepareOutputFolder`;
				// `resolveOutputPath` creates the others.
				if(i == 1) {
					try {
						ScanResult.prepareOutputFolder(outPath);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				task.addPropertyChangeListener(nc.getProgressListener());
				task.onDone(() -> onItemProcessed(nc));
				task.execute();
				BusyState.set(false);

		}
	}
	
	private boolean checkLicenseLimits() {
		AppConfig2 ac = licenseManager.getLicense();
		// No license blocks processing; the distribution mode skips all meter checks.
		if(ac == null) {
			return false;
		}
		if(ac.getActivationMode() == LicenseType2.DISTRIB) {
			return true;
		}
		int secondaryCount = 0;
		// Secondary-type rows are checked before primary ones; the first failing meter stops the
		// check.
		if((secondaryCount = resultModel.countMatching(FeatureType.secondaryTypes())) > 0) {
			if(!checkFeatureLimit(ac, secondaryKeyName, secondaryCount)) {
				return false;
			}
		}
		
		int primaryCount = 0;
	    
		if((primaryCount = resultModel.countMatching(FeatureType.primaryTypes())) > 0) {
			if(!checkFeatureLimit(ac, primaryKeyName, primaryCount)) {
				return false;
			}
		}
		return true;
		}
	
	private boolean checkFeatureLimit(AppConfig2 ac, String feature, int value) {
		// A missing meter shows one error, and too few uses another: 3 remaining uses against 5
		// rows fails because 3 compared with 5 is negative.
		GrossLicenseMeter lm = ac.getMeter(feature);
		if (lm==null) {
			showError(strings[66], CollectionUtil.areEqual(feature, strings[104]));
			return false;
		}
		if(lm.getRemainingUses().compareTo(BigInteger.valueOf(value)) < 0) {
			showError(strings[123], CollectionUtil.areEqual(feature, secondaryKeyName));
			return false;
		}
		return true;
	
		
	}
	private void showError(String errorString, boolean license) {
		System.err.println(errorString);
		String header = "";
		StringBuilder sb = new StringBuilder();
	
		// Identity comparison works because table entries are interned; only entries 72 and 1
		// produce message text.
		if (errorString ==  strings[72]) {
			sb.append(strings[102]);
			sb.append(license ? strings[51] : strings[95]);
			header = strings[81];
			JOptionPane.showMessageDialog(frame, sb.toString(), header, JOptionPane.ERROR_MESSAGE);
			return;
		}
		if (errorString == strings[1]) {
			sb.append(strings[88]);
			sb.append(license ? strings[38] : strings[68]);
			header = strings[43];
		}
		
		
	
		JOptionPane.showMessageDialog(frame, sb.toString(), header, JOptionPane.ERROR_MESSAGE);
		return;
	}
	
	private Path resolveOutputPath(Path path, ScanResult nc) {

		Path result = path;
	
		// Mirrors the source location under the output folder: the path `/home/u/a` loses its
		// prefix `/` and becomes `home/u/a` resolved against the `outputPath` field, which is also
		// the value callers pass in.
		if (relativePathCheckBox.isSelected()) {

			Path sr = nc.getPath();
			String rootName = FilenameUtils.getPrefix(sr.toString());
			String relativePath = sr.toString().substring(rootName.length());
			result = outputPath.resolve(relativePath);
		}
		Log.log.info(strings[133], nc.getLabel(), result);		
		// Missing folders are created; a failed creation is only logged and the path is still
		// returned.
		if(!result.toFile().exists()) {
				if(!result.toFile().mkdirs()) {
					Log.log.error(strings[17],result);
				}
		}
		
				
		return result;
	}

	private void onItemProcessed(ScanResult nc) {

		processedCount++;
		

		// Status 1 consumes one use from the meter matching the row's type; a failed consume is
		// only logged.
		if(nc.getStatus() == 1) {

			AppConfig2 ac = licenseManager.getLicense();
			if(FeatureType.isPrimary(nc.getType())) {
				if(!ac.consume(strings[111], 1)){
					Log.log.error(strings[143], primaryKeyName);
				}

			} else if(FeatureType.isSecondary(nc.getType())) {
				if(!ac.consume(secondaryKeyName, 1)) {

					Log.log.error(strings[101], secondaryKeyName);
				}
			}
		}
		// Percentage of rows done: 3 of 8 gives 37.
		int progress = (int) (processedCount  * 100f  / (float) resultModel.getRowCount2());
		progressPanel.setProgress(progress);
		Log.log.info(strings[58], nc.getName());
		BusyState.set(false);
		resultModel.reload();
		// Every completion advances the shared index, so with several tasks each row is still
		// handed out once; only rows with process state -1 are started.
		currentIndex++;
		ScanResult currentEntry = resultModel.getRow(currentIndex);
		if (currentEntry != null && currentEntry.getProcessState() == -1) {
			int currentFile = currentIndex + 1;
			int maxCount = resultModel.getRowCount2();
			String statusMsg = strings[19]
					+ (currentFile ) + strings[125]
					+ maxCount;
			statusLabel.setText(statusMsg);
			Path outPath = resolveOutputPath(outputPath, currentEntry);
			ProcessingTask task = new ProcessingTask(optionsDialog.getSettings(),currentEntry, currentEntry.getProgressListener(), false, outPath,
					nameTemplateField.getText());
			task.addPropertyChangeListener(currentEntry.getProgressListener());
			task.onDone(() -> onItemProcessed(currentEntry));
			task.execute();
			resultModel.reload();

			return;
		}
			// Other tasks are still running; only the last completion finishes the run.
			if (processedCount < resultModel.getRowCount2()) return;
			Log.log.info(strings[67]);
			// Re-enables the controls, resets the start button and shows the final count.
			setControlsEnabled(false);
			updateToggleButton(true);

			frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			int resultCount = resultModel.getRowCount2();
			String statusMsg = strings[83] + resultCount
					+ strings[82];
			statusLabel.setText(statusMsg);
			resultModel.reload();
			return;
	}

	private static void attachPopupMenu(Component comp, JPopupMenu popupMenu) {

		// `PopupListener` receives the mouse events for the given menu.
		comp.addMouseListener(new PopupListener(popupMenu));
	}

	/**
	 * `true` restores the ready text and icon and enables start if rows exist; `false` shows the
	 * running text and icon with start disabled.
	 */
	private void updateToggleButton(boolean success) {
		if(startButton == null)
			return;

		int count = resultModel != null ? resultModel.getRowCount2() : 0;

		startButton.setEnabled(success && count > 0);
		startButton.setSelected(false);
		String text = success ? strings[55] : strings[146];
		startButton.setText(text);
		String img = success ? strings[129] : strings[136];
		startButton.setIcon(IconLoader.loadIcon(img, iconSize));
		startButton.setRolloverIcon(IconLoader.loadIcon(img, iconSize + 6));

	}
}
