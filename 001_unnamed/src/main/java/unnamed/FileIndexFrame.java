/*
 * A Swing window that scans a chosen directory, optionally loads a four-column entry list from a
 * text file, compares the two key sets, and then rewrites lines in matching scanned files. The
 * directory path arrives by typing, by a chooser or by a drop, and reaches validateDirectory. That
 * method builds a FileWorker held in scanner and starts its scan. A list file goes through
 * loadEntries into fileIndex and is then compared by checkEntries, and the run button calls
 * verifyEntries, which hands matches to ImageFileProcessor.replaceLineInFile. checkEntries,
 * verifyEntries and populateTable read scanner.getFiles(), so a directory must have been validated
 * before they run. Visible texts and layout constraints are looked up by index in STRINGS through
 * $.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import fileindex.ExportListener;

public class FileIndexFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Passed as the parent component to the file chooser and message dialogs.
	 */
	private static FileIndexFrame instance;
	/**
	 * Match tokens compared with an entry's expected value in verifyEntries: allValue or
	 * emptyValue match a file whether or not it has the property, while anyValue matches a file
	 * whose property is present but empty.
	 */
	private String anyValue;
	private String allValue;
	private String emptyValue;
	/**
	 * Rebuilt by validateDirectory for every accepted directory; its getFiles() map is the scanned
	 * side of every comparison.
	 */
	private FileWorker scanner;
	/**
	 * Entries from the last loaded list file, keyed by the uppercased first column; each value is
	 * a PropertyMap of the four trimmed columns.
	 */
	private PropertyMap fileIndex;
	private JPanel contentPane;
	private JTextField dirField;
	JTextField pathField;
	private final ButtonGroup modeGroup;
	/**
	 * True only after validateDirectory resolved an existing directory; it gates the run button
	 * and lets the choosers start in that directory.
	 */
	private boolean valid;
	/**
	 * Replaced in the constructor by the default locale's decimal separator.
	 */
	private char decimalSeparator;
	private ProgressPanel progress;
	private JLabel statusLabel;
	/**
	 * The directory most recently accepted by validateDirectory.
	 */
	private File lastFile;
	private JRadioButton customFilterRadio;
	private JRadioButton noFilterRadio;
	private JPanel actionPanel;
	private JButton chooseDirButton;
	private JButton runButton;
	private JPanel optionsPanel;
	private JPanel customPanel;
	/**
	 * Static and created once in the constructor; chooseDirectory and chooseFile both reset its
	 * selection mode and title before showing it.
	 */
	private static ExtendedFileChooser fileChooser;
	private JLabel patternLabel;
	private JRadioButton noDelimRadio;
	private JRadioButton lineDelimRadio;
	private JRadioButton tabRadio;
	private JRadioButton customDelimRadio;
	private JTextField customDelimField;
	private JPanel orientationPanel;
	private JLabel messageLabel;
	private final ButtonGroup delimGroup;
	private JCheckBox useBaseDirCheck;
	private JTextField baseDirField;
	private JPanel leftPanel;
	private JSplitPane splitPane;
	private JPanel rightPanel;
	/**
	 * Filled by populateTable and read by copySelectedRows.
	 */
	ItemTableHolder resultTable;
	private JScrollPane tableScroll;
	private JButton exportButton;
	/**
	 * Filled once by the static initializer with 119 slots; $ reads from it by index.
	 */
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[119];
		// The first call fills slots from zero and returns the next free slot, so the second call
		// appends after it.
		int count = decodeChunks("", 8, 55, decoded, 0);
		decodeChunks("", 10, 19, decoded, count);
		STRINGS = decoded;
	}

	// Decodes consecutive chunks of a blob; the char following each chunk holds the length of the next one.
	private static int decodeChunks(String blob, int firstLength, int key, String[] target, int count) {
		// Each char is XORed with key and with the mask entry at its position modulo 7, so
		// position 9 uses mask[2], which is 33.
		int[] mask = { 48, 88, 33, 81, 105, 110, 89 };
		int length = blob.length();
		int chunkLength = firstLength;
		// Starts at -1 so the increment at the top of the loop gives 0 for the first chunk; later
		// the same increment steps past the length char.
		int index = -1;
		while (true) {
			index++;
			char[] chars = blob.substring(index, index + chunkLength).toCharArray();
			int position = 0;
			do {
				chars[position] ^= key ^ mask[position % 7];
				position++;
			} while (position < chars.length);
			// Interned strings are stored and count advances, so the returned count is the next
			// free slot in target.
			target[count++] = new String(chars).intern();
			index += chunkLength;
			// Ends when the chunk just read reaches the end of the blob, returning how many slots
			// are filled.
			if (index >= length) {
				return count;
			}
			// index now points at the char after the chunk, whose value becomes the next substring
			// length.
			chunkLength = blob.charAt(index);
		}
	}

	/**
	 * Plain lookup into STRINGS; an index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private static String $(int index) {
		return STRINGS[index];
	}

	/**
	 * Applies the Aluminium theme properties and look and feel before creating the window; a
	 * failure there is logged at debug level and the frame still opens.
	 */
	public static void main(String[] args) {
		final Properties p = new Properties();
		p.put($(96), "");
		p.put($(81), $(2));
		p.put($(99), $(10));
		p.put($(89), $(10));
		p.put($(36), $(39));
		p.put($(79), $(112));
		p.put($(8), $(70));
		try {
			AluminiumLookAndFeel.setTheme(p);
			UIManager.setLookAndFeel($(63));
		} catch (final Exception e) {
			Log.log.debug(Log.getStackTrace(e));
		}

		Log.write($(106));
		new FileIndexFrame().setVisible(true);
	}

	/**
	 * Builds a split pane with the directory, option and action panels on the left and the result
	 * table on the right. The options panel and run button start disabled and wait for
	 * validateDirectory.
	 */
	public FileIndexFrame() {

		anyValue = $(59);
		allValue = $(62);
		emptyValue = "";

		scanner = null;
		// Keeps the no-filter and custom-filter radios mutually exclusive.
		modeGroup = new ButtonGroup();
		valid = false;
		decimalSeparator = '.';

		lastFile = null;
		delimGroup = new ButtonGroup();
		setIconImage(Toolkit.getDefaultToolkit().getImage(FileIndexFrame.class.getResource($(11))));
		setTitle($(92));
		// Closing the window ends the whole process, the same as the exit button.
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setBounds(100, 100, 1005, 757);
		this.contentPane = new JPanel();
		this.contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(this.contentPane);
		this.contentPane.setLayout(new MigLayout("", $(111), $(44)));

		this.splitPane = new JSplitPane();
		this.contentPane.add(this.splitPane, $(86));

		this.leftPanel = new JPanel();
		this.splitPane.setLeftComponent(this.leftPanel);
		this.leftPanel.setLayout(new MigLayout("", $(66), $(33)));

		JPanel pathPanel = new JPanel();
		this.leftPanel.add(pathPanel, $(77));
		pathPanel.setBorder(
				new TitledBorder(UIManager.getBorder($(9)), $(40), TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		// Files dropped through this binder on the directory panel go to acceptDirDrop.
		new ActionBinder(pathPanel, UiHelper.createTitledLineBorder(Color.BLUE, $(12)), true, files -> acceptDirDrop(files));

		pathPanel.setLayout(new MigLayout("", $(102), $(41)));

		this.statusLabel = new JLabel($(88));
		pathPanel.add(this.statusLabel, $(115));

		this.progress = new ProgressPanel();
		pathPanel.add(this.progress, $(87));
		// Hidden at start; it is handed to each FileWorker that validateDirectory creates.
		this.progress.setVisible(false);

		this.dirField = new JTextField();
		this.dirField.setFont(new Font($(90), Font.PLAIN, 10));
		pathPanel.add(this.dirField, $(3));
		this.dirField.setColumns(10);
		// The listener receives the frame so it can react to typing in the directory field.
		this.dirField.addKeyListener(new DirFieldKeyListener(this));

		this.chooseDirButton = new JButton($(34));
		this.chooseDirButton.addActionListener(event -> chooseDirectory());
		String CurrentTag = MainWindow4.getCurrentTag();
		pathPanel.add(this.chooseDirButton, $(51));

		this.useBaseDirCheck = new JCheckBox($(113));
		// validateDirectory reads the base directory text only while the field is enabled, so
		// toggling the box rescans with or without it.
		this.useBaseDirCheck.addActionListener(event -> {
			this.baseDirField.setEnabled(this.useBaseDirCheck.isSelected());
			validateDirectory();
		});
		pathPanel.add(this.useBaseDirCheck, $(71));

		this.baseDirField = new JTextField();
		this.baseDirField.setEnabled(false);
		this.baseDirField.setText($(74));
		pathPanel.add(this.baseDirField, $(21));
		this.baseDirField.setColumns(10);

		this.optionsPanel = new JPanel();
		this.leftPanel.add(this.optionsPanel, $(31));
		this.optionsPanel.setBorder(
				new TitledBorder(UIManager.getBorder($(4)), $(69), TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		this.optionsPanel.setLayout(new MigLayout("", $(114), $(85)));
		// A file dropped on the options panel goes to acceptFileDrop, which ignores drops of more
		// than one file.
		new ActionBinder(this.optionsPanel, UiHelper.createTitledLineBorder(Color.BLUE, $(12)), true, files -> acceptFileDrop(files));

		this.orientationPanel = new JPanel();
		this.orientationPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.optionsPanel.add(this.orientationPanel, $(13));
		this.orientationPanel.setLayout(new MigLayout($(26), $(29), $(105)));

		this.noFilterRadio = new JRadioButton($(45));
		this.orientationPanel.add(this.noFilterRadio, $(32));
		this.noFilterRadio.addActionListener(event -> updateControls());
		this.modeGroup.add(this.noFilterRadio);
		// No filter is the default, so the run button starts with testData false.
		this.noFilterRadio.setSelected(true);

		this.customFilterRadio = new JRadioButton($(25));
		this.customFilterRadio.setToolTipText("");
		this.customFilterRadio.addActionListener(event -> updateControls());
		this.modeGroup.add(this.customFilterRadio);
		this.optionsPanel.add(this.customFilterRadio, $(43));

		this.messageLabel = new JLabel($(22));
		this.optionsPanel.add(this.messageLabel, $(103));

		this.customPanel = new JPanel();
		this.optionsPanel.add(this.customPanel, $(73));
		this.customPanel.setLayout(new MigLayout("", $(75), $(116)));

		this.patternLabel = new JLabel($(52));
		this.customPanel.add(this.patternLabel, $(82));

		this.pathField = new JTextField();
		this.pathField.setFont(new Font($(93), Font.PLAIN, 10));
		this.customPanel.add(this.pathField, $(19));
		this.pathField.setColumns(10);
		this.pathField.addKeyListener(new PathFieldKeyListener(this));

		JButton choosePathButton = new JButton($(94));
		choosePathButton.addActionListener(event -> chooseFile());
		this.customPanel.add(choosePathButton, $(72));

		this.noDelimRadio = new JRadioButton($(67));
		this.delimGroup.add(this.noDelimRadio);
		// Default delimiter choice; loadEntries gives it the same empty delimiter as the line
		// option.
		this.noDelimRadio.setSelected(true);
		this.customPanel.add(this.noDelimRadio, $(0));

		this.lineDelimRadio = new JRadioButton($(68));
		this.delimGroup.add(this.lineDelimRadio);
		this.customPanel.add(this.lineDelimRadio, $(0));

		this.tabRadio = new JRadioButton($(1));
		this.delimGroup.add(this.tabRadio);
		this.customPanel.add(this.tabRadio, $(0));



		this.customDelimRadio = new JRadioButton($(97));
		this.delimGroup.add(this.customDelimRadio);
		this.customPanel.add(this.customDelimRadio, $(0));


		this.customDelimField = new JTextField();
		this.customDelimField.setFont(new Font($(93), Font.BOLD, 11));
		this.customDelimField.setHorizontalAlignment(SwingConstants.CENTER);
		this.customPanel.add(this.customDelimField, $(0));
		this.customDelimField.setColumns(10);

		// The options stay disabled until a directory has been validated.
		UiHelper.setEnabledSkippingTooltip(this.optionsPanel, false);

		this.actionPanel = new JPanel();
		this.leftPanel.add(this.actionPanel, $(18));
		this.actionPanel.setLayout(new MigLayout("", $(28), $(100)));

		this.runButton = new JButton($(17));
		this.actionPanel.add(this.runButton, $(77));
		// The custom-filter radio decides whether verifyEntries consults fileIndex.
		this.runButton.addActionListener(event -> verifyEntries(this.customFilterRadio.isSelected()));

		JButton exitButton = new JButton($(24));
		this.actionPanel.add(exitButton, $(78));
		exitButton.addActionListener(event -> System.exit(0));
		// Enabled later only through valid, in updateControls, validateDirectory or setSingleFile.
		this.runButton.setEnabled(false);

		this.exportButton = new JButton($(117));
		// The export action receives the frame itself.
		this.exportButton.addActionListener(new ExportListener(this));
		this.leftPanel.add(exportButton, $(43));

		this.rightPanel = new JPanel();
		this.splitPane.setRightComponent(this.rightPanel);
		this.rightPanel.setLayout(new MigLayout("", $(58), $(76)));

		this.tableScroll = new JScrollPane();
		this.rightPanel.add(this.tableScroll, $(77));

		this.resultTable = new ItemTableHolder();

		ListSelectionModel cellSelectionModel = this.resultTable.getTable().getSelectionModel();
		cellSelectionModel.addListSelectionListener(new SelectionListener(this));

		JScrollPane jsp = new JScrollPane(this.resultTable.getTable());
		jsp.setViewportView(this.resultTable.getTable());

		// These columns are hidden from view, but copySelectedRows still reads their values from
		// the row objects.
		resultTable.hideColumn(ResultColumn.FILETYPE.getIndex());
		resultTable.hideColumn(ResultColumn.FILEPATH.getIndex());
		resultTable.hideColumn(ResultColumn.FILEEXT.getIndex());
		resultTable.hideColumn(ResultColumn.ID.getIndex());
		resultTable.hideColumn(ResultColumn.POSITION.getIndex());
		resultTable.hideColumn(ResultColumn.STATE.getIndex());
		resultTable.hideColumn(ResultColumn.COMMENT.getIndex());

		String tag = CurrentTag;
		this.tableScroll.setViewportView(this.resultTable.getTable());
		this.baseDirField.addKeyListener(new BaseDirFieldKeyListener(this));

		Log.write($(20));
		FileIndexFrame.fileChooser = new ExtendedFileChooser();
		updateControls();

		// Reads the separator from the default locale's DecimalFormat.
		DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
		DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();

		this.decimalSeparator = dfs.getDecimalSeparator();
		// When Settings5.current() returns non-null the current tag is set to an empty string;
		// checkEntries, verifyEntries, populateTable and loadEntries branch on whether
		// getCurrentTag() is null.
		if (Settings5.current() != null) {
			String tagas = "";
			MainWindow4.setCurrentTag(tagas);

		}


	}

	/**
	 * The custom panel and message label follow the custom radio, and the run button follows
	 * valid. The label text is restored because verifyEntries replaces it with a count.
	 */
	private void updateControls() {
		UiHelper.setEnabledSkippingTooltip(this.customPanel, this.customFilterRadio.isSelected());
		this.messageLabel.setEnabled(this.customFilterRadio.isSelected());
		this.runButton.setEnabled(this.valid);
		this.runButton.setText($(37));
	}

	/**
	 * Uses only the first dropped file and ignores an empty array or a path that does not exist.
	 */
	private void acceptDirDrop(File[] files) {
		if (files.length > 0) {
			File test = files[0];
			if (test.exists()) {
				String path = test.getAbsolutePath();
				this.dirField.setText(path);
				validateDirectory();
			}
		}
	}

	/**
	 * Resets state to invalid, then accepts the directory only if it exists and toRealPath
	 * resolves a root. An IOException from resolving is logged and leaves the directory invalid.
	 * The enable states below are applied for both outcomes, so a rejected path also disables the
	 * run button and the filter radios.
	 */
	final boolean validateDirectory() {

		this.valid = false;
		this.statusLabel.setText($(110));
		this.statusLabel.setFont(new Font($(93), Font.PLAIN, 11));
		this.statusLabel.setForeground(Color.BLACK);

		String dirUrl = this.dirField.getText();
		File dir = new File(dirUrl);

		if (dir.exists()) {

			Path root = null;
			try {
				root = Paths.get(dirUrl).toRealPath().getRoot();
			} catch (final IOException e) {
				Log.log.debug(Log.getStackTrace(e));
			}

			if (root != null) {
				System.out.println(root);
				this.valid = true;
				// The previous worker is dropped before a new one scans, so getFiles() reflects
				// only the latest directory.
				if (this.scanner != null) {
					this.scanner = null;
				}

				String subdir = null;
				// A base directory is passed only when the checkbox has enabled the field and it
				// is not empty; otherwise the worker gets null.
				if (this.baseDirField.isEnabled() && !this.baseDirField.getText().equals("")) {
					subdir = this.baseDirField.getText();
				}

				this.scanner = new FileWorker(dir, this.statusLabel, subdir, this.progress);
				this.scanner.scan(dir);
				this.lastFile = dir;
			}
		}
		this.runButton.setEnabled(this.valid);
		this.runButton.setText($(37));
		this.optionsPanel.setEnabled(this.valid);
		this.noFilterRadio.setEnabled(this.valid);
		this.customFilterRadio.setEnabled(this.valid);
		updateControls();
		return this.valid;
	}

	/**
	 * Locale.ROOT keeps the output independent of the user's locale; the format string is $(5)
	 * followed by the digit 5.
	 */
	private String formatNumber(Double number) {
		return String.format(Locale.ROOT, $(5) + 5 + "", number);
	}


	/**
	 * Opens a directories-only chooser, starting in the current directory when it is valid and
	 * still exists.
	 */
	private void chooseDirectory() {
		if (this.valid) {
			final File dir = new File(this.dirField.getText());
			if (dir.exists()) {
				FileIndexFrame.fileChooser.setCurrentDirectory(dir);
			}
		}
		FileIndexFrame.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		FileIndexFrame.fileChooser.setDialogTitle($(109));

		final int returnVal = FileIndexFrame.fileChooser.showOpenDialog(FileIndexFrame.instance);

		switch (returnVal) {
		case JFileChooser.APPROVE_OPTION:

			// If the selection does not exist, its parent is used instead; for example, a new
			// folder name typed into the dialog leads to the folder containing it.
			final File indDir = FileIndexFrame.fileChooser.getSelectedFile() == null ? null
					: (FileIndexFrame.fileChooser.getSelectedFile().exists() ? FileIndexFrame.fileChooser.getSelectedFile()
							: new File(FileIndexFrame.fileChooser.getSelectedFile().getParent()));
			if (indDir != null) {
				this.dirField.setText(indDir.getAbsolutePath());
				validateDirectory();
			}
			break;
		}
	}

	/**
	 * Accepts a drop only when it has exactly one file; two or more are ignored.
	 */
	private void acceptFileDrop(File[] files) {
		if (files.length == 1) {
			File test = files[0];
			setSingleFile(test);
		}
	}

	/**
	 * Sets a red warning text first, which checkEntries replaces when it finishes. setSelected on
	 * the radio fires no ActionEvent, so updateControls is not called and the run button is
	 * enabled here directly.
	 */
	private void setSingleFile(File test) {
		this.messageLabel.setText($(14));
		this.messageLabel.setForeground(Color.RED);
		this.messageLabel.setFont(new Font($(93), Font.BOLD, 11));

		if (test.exists()) {
			String path = test.getAbsolutePath();
			this.pathField.setText(path);
			this.customFilterRadio.setSelected(true);
			loadEntries(test);
			checkEntries();
			this.runButton.setEnabled(this.valid);
			this.runButton.setText($(37));
		}
	}

	/**
	 * Starts the files-only chooser in the current list file's folder if that exists, otherwise in
	 * the validated scan directory, otherwise where the chooser already is.
	 */
	private void chooseFile() {

		String pathtmp = "";
		if (!this.pathField.getText().equals("")) {
			final File file = new File(this.pathField.getText());

			pathtmp = file.getParent() != null && new File(file.getParent()).exists() ? file.getParent() : "";

		}

		if (pathtmp.equals("")) {
			if (this.valid) {
				final File indDir = new File(this.dirField.getText());
				if (indDir.exists()) {
					pathtmp = indDir.getAbsolutePath();
				}
			}
		}
		if (!pathtmp.equals("")) {
			FileIndexFrame.fileChooser.setCurrentDirectory(new File(pathtmp));
		}
		FileIndexFrame.fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		FileIndexFrame.fileChooser.setDialogTitle($(107));

		final int returnVal = FileIndexFrame.fileChooser.showOpenDialog(FileIndexFrame.instance);

		switch (returnVal) {
		case JFileChooser.APPROVE_OPTION:

			// Both ternary branches return the selected file, so any non-null selection is loaded
			// whether or not it exists.
			final File file = FileIndexFrame.fileChooser.getSelectedFile() == null ? null
					: (FileIndexFrame.fileChooser.getSelectedFile().exists() ? FileIndexFrame.fileChooser.getSelectedFile()
							: FileIndexFrame.fileChooser.getSelectedFile());
			if (file != null) {
				this.pathField.setText(file.getAbsolutePath());
				// checkEntries needs scanner, so a directory must have been validated before a
				// list file is chosen.
				loadEntries(file);
				checkEntries();
			}
			break;
		}
	}

	/**
	 * Reads the list file line by line and splits each line with the chosen delimiter. A custom
	 * delimiter is used as a regular expression by String.split, so characters such as a dot or a
	 * vertical bar keep their regex meaning. An empty delimiter makes split return single
	 * characters, so only a four-character line gives four fields.
	 */
	private void loadEntries(File source) {

		String delimiter = String.valueOf("");
		String CurrentTag = MainWindow4.getCurrentTag();

		if (this.lineDelimRadio.isSelected()) {
			delimiter = "";
		} else if (this.noDelimRadio.isSelected()) {
			delimiter = "";
		} else if (this.tabRadio.isSelected()) {
			delimiter = "\t";
		} else if (this.customDelimRadio.isSelected()) {
			delimiter = this.customDelimField.getText();
		}

		delimiter = delimiter.equals("") ? String.valueOf("") : delimiter;

		BufferedReader br = null;
		FileReader fw = null;
		String line;
		// A line must split into exactly four fields. "a\tb\tc\td" with tab gives 4, while
		// "a\tb\tc\t" gives 3 because split drops trailing empty strings.
		final int matchSize = 4;


		// A new map replaces the old one, so entries from an earlier list file are discarded.
		if (this.fileIndex != null) {
			this.fileIndex = null;
		}

		this.fileIndex = new PropertyMap();
		try {
			fw = new FileReader(source);
			br = new BufferedReader(fw);
			while ((line = br.readLine()) != null) {

				String[] values = line.split(delimiter);
				if (values.length == matchSize) {

					// Keys are uppercased here, and checkEntries and verifyEntries compare keys
					// exactly, so scanned names must appear in that case to match.
					final String scope = values[0].trim().toUpperCase();
					final String keyType = values[1].trim();
					final String keyValue = values[2].trim();
					final String remarks = values[3].trim();

					final PropertyMap single = new PropertyMap();
					single.put($(64), scope);
					single.put($(53), keyType);
					single.put($(108), keyValue);
					single.put($(38), remarks);
					this.fileIndex.put(scope, single);

					if (CurrentTag != null) {
						continue;
					}
				}

				JOptionPane.showMessageDialog(FileIndexFrame.instance,
						$(83) + delimiter + $(50), $(57),
						JOptionPane.ERROR_MESSAGE);

				// Without a current tag reading goes on, otherwise it stops at the first bad line.
				if (CurrentTag == null) {
					continue;
				}
				break;

			}
			// Readers are closed on the normal path.
			br.close();
			br = null;
			fw.close();
			fw = null;

		} catch (final Exception e) {
			// A read failure, such as a missing file, is logged, and fileIndex keeps whatever
			// lines were stored before it.
			Log.log.error($(91) + e);
			Log.log.error(Log.getStackTrace(e));
		}
	}

	/**
	 * Compares keys in both directions: index entries with no scanned file go to checkFail2, and
	 * scanned files with no index entry go to checkFail1. Any mismatch shows a warning listing
	 * both groups and puts the two map sizes in the label. With a non-null tag the method returns
	 * there, leaving the red text.
	 */
	private void checkEntries() {
		String CurrentTag = MainWindow4.getCurrentTag();

		UiHelper.setEnabledSkippingTooltip(this.customPanel, false);
		String checkFail1 = "";
		String checkFail2 = "";

		// Needs scanner from validateDirectory.
		PropertyMap fileList = this.scanner.getFiles();
		Set bag1 = this.fileIndex.entrySet();
		Set bag2 = fileList.entrySet();


		// Without a current tag the first entry is taken before hasNext() is checked.
		Iterator iter = bag1.iterator();
		for (boolean first = CurrentTag == null; first || iter.hasNext(); first = false) {
			Map.Entry x = (Map.Entry) iter.next();
			String eName = (String) x.getKey();

			if (!fileList.containsKey(eName)) {
				checkFail2 += eName + "\n";
				Log.log.error($(61) + eName + $(16));
			}
		}

		Iterator iter2 = bag2.iterator();
		for (boolean first = CurrentTag == null; first || iter2.hasNext(); first = false) {
			Map.Entry x = (Map.Entry) iter2.next();
			String eName = (String) x.getKey();

			if (!this.fileIndex.containsKey(eName)) {
				checkFail1 += eName + "\n";
				Log.log.error($(42) + eName + $(56));
			}
		}
		if (!checkFail1.equals("") || !checkFail2.equals("")) {
			String message = "";
			if (!checkFail2.equals("")) {
				message += $(49) + checkFail2 + $(7);
			}
			if (!checkFail1.equals("")) {
				message += $(84) + checkFail1 + $(7);
			}
			JOptionPane.showMessageDialog(FileIndexFrame.instance, message, $(101), JOptionPane.WARNING_MESSAGE);
			// The label gets the scanned count first and the index count second; for example, 12
			// scanned files and 10 entries give 12 then 10.
			this.messageLabel.setText($(27) + bag2.size() + $(118) + bag1.size());
			this.messageLabel.setForeground(Color.RED);
			this.messageLabel.setFont(new Font($(93), Font.BOLD, 12));
			if (CurrentTag != null) {
				this.messageLabel.setEnabled(true);

				UiHelper.setEnabledSkippingTooltip(this.customPanel, true);
				return;
			}
		}

		this.messageLabel.setText($(46) + bag1.size() + $(47));
		this.messageLabel.setForeground(Palette.SUCCESS);
		this.messageLabel.setFont(new Font($(93), Font.BOLD, 12));
		this.messageLabel.setEnabled(true);

		UiHelper.setEnabledSkippingTooltip(this.customPanel, true);
	}

	/**
	 * Walks the scanned files and picks those whose property named by column two matches column
	 * three under the wildcard rules. Each match is counted and passed to replaceLineInFile with
	 * column four as the replacement. When testData is true, files without an index entry skip
	 * matching and are logged; when false, the three compare strings keep their initial empty
	 * values. A file that did not match is skipped without logging.
	 */
	private void verifyEntries(boolean testData) {

		UiHelper.setEnabledSkippingTooltip(this.customPanel, false);

		String checkFail = "";
		String checkFail2 = "";
		String compareA = "";
		String compareB = "";
		String compareC = "";

		int valuectr = 0;

		PropertyMap fileList = this.scanner.getFiles();
		String CurrentTag = MainWindow4.getCurrentTag();

		Set bag1 = fileList.entrySet();

		Iterator iter = bag1.iterator();
		for (boolean first = CurrentTag == null; first || iter.hasNext(); first = false) {
			Map.Entry x = (Map.Entry) iter.next();
			String eName = (String) x.getKey();
			ScanResult2 scr2 = (ScanResult2) x.getValue();

			boolean checky = false;

			// With testData false every scanned file enters matching; with it true only keys
			// present in fileIndex do.
			if (!testData || this.fileIndex != null && this.fileIndex.containsKey(eName)) {

				if (testData) {
					PropertyMap pmti = (PropertyMap) this.fileIndex.get(eName);
					compareA = pmti.getString($(15), "");
					compareB = pmti.getString($(23), "");
					compareC = pmti.getString($(104), "");
				}

				PropertyMap pm1 = scr2.getProperties();

				// Worked case: the property holds "x". Expected "x" matches, anyValue does not,
				// because the value is not empty. allValue or emptyValue match whether or not the
				// property exists.
				if (pm1.containsKey(compareA)) {
					checky = compareB.equals(this.allValue) || compareB.equals(this.emptyValue) ? true : checky;
					String value1 = pm1.getString(compareA, "");

					checky = value1.equals("") && compareB.equals(this.anyValue) ? true : checky;
					checky = value1.equals(compareB) ? true : checky;
				} else {
					checky = this.allValue.equals(compareB) || this.emptyValue.equals(compareB) ? true : checky;
				}

				if (!checky) {
					continue;
				}
				valuectr++;
				File fcurr = scr2.getFile();

				// A true return counts as success; a false return adds the file to checkFail, and
				// with a null tag it is also logged below.
				if (ImageFileProcessor.replaceLineInFile(fcurr, compareA, compareC, false)) {
					continue;
				}
				checkFail += eName + "\n";
				if (CurrentTag != null) {
					continue;
				}
			}
			checkFail2 += eName + "\n";
			Log.log.error($(6) + eName + $(80));
		}

		// The warning appears only when some replacement returned false. Either way, the run
		// button shows the match count against the scanned total, for example 3 and 10, and stays
		// disabled until updateControls or validateDirectory restores it.
		if (!checkFail.equals("")) {
			String message = $(54) + checkFail + $(95);
			JOptionPane.showMessageDialog(FileIndexFrame.instance, message, $(35), JOptionPane.WARNING_MESSAGE);

			message = $(60) + valuectr + $(30) + bag1.size() + $(98);
			this.runButton.setText(message);
			this.runButton.setEnabled(false);
			this.runButton.setFont(new Font($(93), Font.BOLD, 12));

			UiHelper.setEnabledSkippingTooltip(this.customPanel, true);
			return;
		}

		String message = $(60) + valuectr + $(30) + bag1.size() + $(98);
		this.runButton.setText(message);
		this.runButton.setEnabled(false);
		this.runButton.setFont(new Font($(93), Font.BOLD, 12));
		UiHelper.setEnabledSkippingTooltip(this.customPanel, true);
	}

	/**
	 * Adds one ScanResult row per scanned file to the table, using the map key as the name. Every
	 * row gets the UNDEFINED state, the values 0 and -1, and an empty comment.
	 */
	final void populateTable() {
		ScanResult row = null;
		int tableSize = 0;

		PropertyMap contents = this.scanner.getFiles();

		String currTag = MainWindow4.getCurrentTag();

		Set bag = contents.entrySet();

		ArrayList<String> described = new ArrayList<String>();
		final Iterator iter = bag.iterator();
		for (boolean first = currTag == null; first || iter.hasNext(); first = false) {
			final Map.Entry x = (Map.Entry) iter.next();
			final String eName = (String) x.getKey();
			final ScanResult2 scr2 = (ScanResult2) x.getValue();

			Boolean checky = true;
			final FeatureType featureState = FeatureType.UNDEFINED;

			final File fcurr = scr2.getFile();
			row = new ScanResult(this.resultTable, fcurr, featureState, eName, 0, -1, "");
			this.resultTable.refreshRow(row);

			tableSize++;
		}


	}

	public void countSelection(JTable jTable) {
		int tbcs = jTable.getSelectedRows().length;
	}

	public void placeholder() {

	}

	/**
	 * Copies the selected rows to the system clipboard, and does nothing when no row is selected.
	 * With fullpaths a header line comes first, then eight tab-separated fields per row; without
	 * it, only the file name. Each row ends with $(55), so two selected rows give two such lines.
	 */
	public void copySelectedRows(boolean fullpaths) {
		String currTag = MainWindow4.getCurrentTag();
		int[] selected = this.resultTable.getTable().getSelectedRows();

		if (this.resultTable.getTable().getSelectedRows().length > 0) {
			StringBuilder sb = new StringBuilder();
			if (fullpaths) {
				sb.append($(65) + $(48));
			}
			int[] arrayOfInt = selected;
			int i = arrayOfInt.length;
			for (int j = 0; j < i; j++) {
				int row = arrayOfInt[j];
				ScanResult r = this.resultTable.getRow(row);
				String aux = !fullpaths ? r.getFileName()
						: r.getFileType() + "\t" + r.getFilePath() + "\t" + r.getFileName() + "\t" + r.getFileExtension() + "\t"
						+ r.getId() + "\t" + r.getPosition() + "\t" + r.getState() + "\t"
						+ r.getComment();

				sb.append(aux + $(55));
			}
			StringSelection stringSelection = new StringSelection(sb.toString());
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
		}
	}

}
