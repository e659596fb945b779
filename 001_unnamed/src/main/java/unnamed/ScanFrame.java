/*
 * Builds a Swing window in which the user picks a folder, has it scanned by a FileWorker, and
 * lists per-file results in a text area. Browsing, dropping files and toggling the custom-path box
 * all end in loadPath. loadPath resolves the folder's filesystem root, replaces the worker, starts
 * its scan and enables the run button only when a root was found. runReport then walks the
 * worker's entries, optionally describing each with describeRecord and filtering some out. All
 * labels and layout constraints come from the static strings array, which the language fills
 * before any constructor runs.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class ScanFrame extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Parent component for the file chooser and the warning dialog; Swing centres those dialogs on
	 * screen when it is null.
	 */
	static ScanFrame frame;
	/**
	 * Replaced on every successful loadPath; runReport reads from it, which is why the run button
	 * stays disabled until a root has been found.
	 */
	private FileWorker worker = null;
	private JPanel contentPanel;
	private JTextField pathField;
	/**
	 * Reset at the start of each loadPath; it gates the run button and whether browsing starts in
	 * the current folder.
	 */
	private boolean rootFound = false;
	/**
	 * Starts as '.' and is overwritten in the constructor with the default locale's separator, for
	 * example ',' under a German locale.
	 */
	private char decimalSeparator = '.';
	private ProgressPanel progress;
	private JLabel statusLabel;
	private File currentFile = null;
	private JPanel buttonPanel;
	private JButton browseButton;
	private JButton runButton;
	private JPanel optionsPanel;
	/**
	 * Static, so each new ScanFrame replaces the chooser shared by all instances.
	 */
	private static ExtendedFileChooser fileChooser;
	private JCheckBox customPathCheck;
	private JTextField customPathField;
	private JCheckBox firstCheck;
	private JPanel checkPanel;
	private JCheckBox formatCheck;
	private JTextArea outputArea;
	private JScrollPane scrollPane;
	private JCheckBox filterCheck;
	/**
	 * Read only by fixed index across the class; the static block fills all 63 slots.
	 */
	private static final String[] strings;

	// decodes the string table
	static {
		// Each value is one chunk of data whose length is given by the character just before it;
		// the first length is a tab character, which is 9.
		String[] decoded = new String[63];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\t';
		int pos = -1;
		outer:
		while (true) {
			// The first pass uses key 19; after the first segment is used up the loop switches to
			// key 6.
			int key = 19;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int phase = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					// The mask cycles through seven constants by position, so character 7 reuses
					// the mask of character 0; each character is XORed with key XOR mask.
					switch (index % 7) {
					case 0:
						mask = 47;
						break;
					case 1:
						mask = 77;
						break;
					case 2:
						mask = 115;
						break;
					case 3:
						mask = 33;
						break;
					case 4:
						mask = 57;
						break;
					case 5:
						mask = 83;
						break;
					default:
						mask = 71;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				// Phase -1 marks the first segment: running off its end reloads data and continues
				// with phase 0. The end of the phase-0 segment publishes the array and leaves both
				// loops.
				switch (phase) {
				case 0:
					decoded[count++] = value;
					// Moves past the chunk; the character there is the next chunk's length, and
					// the following pos++ steps over it.
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\t';
					pos = -1;
					break;
				}
				key = 6;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				phase = 0;
			}
		}
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {

		// Frame construction is deferred to the event dispatch thread, where Swing expects
		// components to be created.
		EventQueue.invokeLater(new ScanFrameLauncher());
	}

	/**
	 * Create the frame.
	 */
	public ScanFrame() {

		setTitle(strings[41]);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setBounds(100, 100, 828, 515);
		this.contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", strings[58], strings[29]));
		JPanel targetPanel = new JPanel();
		targetPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[38]), strings[43], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPanel.add(targetPanel, strings[35]);
		targetPanel.setLayout(new MigLayout("", strings[6], strings[45]));
		statusLabel = new JLabel(strings[16]);
		targetPanel.add(statusLabel, strings[17]);
		progress = new ProgressPanel();
		targetPanel.add(progress, strings[5]);
		// Hidden at start; the same panel is passed to every FileWorker created in loadPath.
		progress.setVisible(false);
		pathField = new JTextField();
		pathField.setFont(new Font(strings[46], Font.PLAIN, 10));
		targetPanel.add(pathField, strings[18]);
		pathField.setColumns(10);
		browseButton = new JButton(strings[13]);
		browseButton.addActionListener(e -> {
			browseForPath();
		});
		targetPanel.add(browseButton, strings[52]);
		customPathCheck = new JCheckBox(strings[2]);
		customPathCheck.addActionListener(arg0 -> {

			// The field's enabled state must change before reloading, because loadPath reads the
			// custom path only while the field is enabled and non-empty.
			customPathField.setEnabled(customPathCheck.isSelected());
			loadPath();
		});
		targetPanel.add(customPathCheck, strings[8]);

		customPathField = new JTextField();
		customPathField.setEnabled(false);
		customPathField.setText(strings[24]);
		targetPanel.add(customPathField, strings[59]);
		customPathField.setColumns(10);

		optionsPanel = new JPanel();
		optionsPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[25]), strings[11], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
		contentPanel.add(optionsPanel, strings[28]);
		optionsPanel.setLayout(new MigLayout("", strings[12], strings[60]));

		buttonPanel = new JPanel();
		contentPanel.add(buttonPanel, strings[14]);
		buttonPanel.setLayout(new MigLayout("", strings[53], strings[15]));

		runButton = new JButton(strings[30]);
		buttonPanel.add(runButton, strings[55]);
		runButton.addActionListener(e -> {
			runReport();
		});

		JButton exitButton = new JButton(strings[21]);
		buttonPanel.add(exitButton, strings[33]);
		exitButton.addActionListener(e -> {
			System.exit(0);
		});

		fileChooser = new ExtendedFileChooser();

		// Keeps runReport from being reached before loadPath has created a worker.
		runButton.setEnabled(false);

		checkPanel = new JPanel();
		checkPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.add(checkPanel, strings[55]);
		checkPanel.setLayout(new MigLayout("", strings[10], strings[44]));

		firstCheck = new JCheckBox(strings[47]);
		checkPanel.add(firstCheck, strings[7]);

		formatCheck = new JCheckBox(strings[57]);
		checkPanel.add(formatCheck, strings[34]);

		filterCheck = new JCheckBox(strings[56]);
		checkPanel.add(filterCheck, strings[20]);

		scrollPane = new JScrollPane();
		optionsPanel.add(scrollPane, strings[48]);

		outputArea = new JTextArea();
		scrollPane.setViewportView(outputArea);

		// Assumes the default locale's number format is a DecimalFormat, since the cast has no
		// fallback.
		Format decFormat = DecimalFormat.getInstance();
		DecimalFormatSymbols symbols = ((DecimalFormat) decFormat).getDecimalFormatSymbols();
		decimalSeparator = symbols.getDecimalSeparator();
	}

	/**
	 * Only the first dropped file is used. It is ignored if it no longer exists, and an empty
	 * array changes nothing.
	 */
	private void acceptDroppedFiles(File[] filesDropped) {

		if (filesDropped.length > 0) {
			
			File folder = filesDropped[0];
			if(folder.exists()) {
				
				String path = folder.getAbsolutePath();
				pathField.setText(path);
				loadPath();
			}
		}
	}

	private boolean loadPath() {

		rootFound = false;
		statusLabel.setText(strings[26]);
		statusLabel.setFont(new Font(strings[32], Font.PLAIN, 11));
		statusLabel.setForeground(Color.BLACK);
		String pathName = pathField.getText();
		File targetPath = new File(pathName);
		// For a missing path, rootFound stays false, so the button below ends up disabled.
		if (targetPath.exists()) {

			// here we verify if this path is at least on a valid disk drive
			Path root = null;
			try {
				// toRealPath needs the path to exist and resolves links; an IOException is logged
				// at debug level and leaves root null, so nothing is scanned.
				root = Paths.get(pathName).toRealPath().getRoot();
			} catch (IOException e) {
				Log.logger.debug(Log.getStackTrace(e));
			}
			if (root != null) {

				System.out.println(root);
				rootFound = true;
				if (worker != null)
					worker = null;
				String customPathname = null;
				// Empty custom text counts as no custom path, so FileWorker receives null.
				if (customPathField.isEnabled() && !customPathField.getText().equals(""))
					customPathname = customPathField.getText();
				worker = new FileWorker(targetPath, statusLabel, customPathname, progress);
				worker.scan(targetPath);
				currentFile = targetPath;
			}
		}
		// Runs on failure too, so a bad path always disables the button and resets its label.
		runButton.setEnabled(rootFound);
		runButton.setText(strings[42]);
		optionsPanel.setEnabled(rootFound);
		return rootFound;
	}

	/**
	 * The integer 5 is appended as text to the pattern prefix. Locale.ROOT keeps the output
	 * independent of the user's default locale.
	 */
	private String formatValue(Double value) {

		String fmt = strings[54] + 5 + "";
		return String.format(Locale.ROOT, fmt, value);
	}

	private void browseForPath() {

		// A previously loaded folder becomes the chooser's start directory only if it still
		// exists.
		if (rootFound) {

			File dir = new File(pathField.getText());
			if (dir.exists()) {

				fileChooser.setCurrentDirectory(dir);
			}
		}
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setDialogTitle(strings[4]);
		// Only approval is handled; cancelling or closing the dialog leaves path and worker
		// unchanged.
		switch (fileChooser.showOpenDialog(ScanFrame.frame)) {
		case JFileChooser.APPROVE_OPTION:
			if (fileChooser.getSelectedFile() != null) {
				File selectedFile = null;
				if (fileChooser.getSelectedFile().exists()) {

					selectedFile = fileChooser.getSelectedFile();
				} else
					selectedFile = new File(fileChooser.getSelectedFile().getParent());
				pathField.setText(selectedFile.getAbsolutePath());
				loadPath();
			}
			break;
		}
	}

	/**
	 * Relies on worker being set, which the run button's enabling guarantees. The check boxes are
	 * disabled while entries are written and re-enabled at the end.
	 */
	private void runReport() {
		String separator = strings[19];

		
		outputArea.setText("");
		UiHelper.setEnabledSkippingTooltip(checkPanel, false);
		String alerts = "";
		int processedCount = 0;

		PropertyMap data = worker.getFiles();
		String targetTag = MainWindow4.getCurrentTag();
		Set<Map.Entry<String, ScanResult2>> datasets = data.entrySet();
		List<Integer> long_names = new ArrayList<>();
		Iterator<Map.Entry<String, ScanResult2>> iterator = datasets.iterator();
		// without a tag the first entry, if there is one, is read before checking for more
		boolean remaining = (targetTag == null) ? !datasets.isEmpty() : iterator.hasNext();
		for (
			; 
			remaining; 

			remaining = iterator.hasNext()
		) {

			Map.Entry<String, ScanResult2> dataset = iterator.next();
			String fileName = dataset.getKey();
			ScanResult2 fileRecord = dataset.getValue();
			boolean skipped = false;
			boolean plausible = true;
			String recordReport = "";
			// Without the format box the report stays empty, and the filter below compares that
			// empty text.
			if (formatCheck.isSelected()) {
				recordReport = describeRecord(fileRecord);
			}

			if (filterCheck.isSelected()) {
				if (recordReport.equals(strings[3]))
					skipped = true;
			}
			if (skipped == false)
				outputArea.append(strings[37] + fileName + strings[22] + recordReport + separator);
		}
		if (alerts.equals("") == false) {

			alerts = strings[39] + alerts + strings[1];
			JOptionPane.showMessageDialog(ScanFrame.frame, alerts, strings[27], JOptionPane.WARNING_MESSAGE);
		}

		// The button text becomes a summary whose total is datasets.size(), the number of scanned
		// entries.
		alerts = strings[36] + processedCount + strings[23] + datasets.size() + strings[40];
		runButton.setText(alerts);
		runButton.setEnabled(true);
		runButton.setFont(new Font(strings[46], Font.BOLD, 12));
		UiHelper.setEnabledSkippingTooltip(checkPanel, true);
	}

	/**
	 * Reads three properties, each defaulting to "", and compares the header with the other two.
	 * Header "A<sep>B" with subhead "A" and composed name "B" splits into two parts, both match,
	 * and the match text is returned. Any other split count or a differing part gives the mismatch
	 * report, built from subhead + keyProp + composed name followed by the raw header.
	 */
	private String describeRecord(ScanResult2 fileRecord) {
		String targetTag = MainWindow4.getCurrentTag();
		String keyProp = "";
		String keyValue = targetTag;
		String headerTag = strings[49];
		String subheadTag = strings[0];
		String composedHeader = strings[61];
		String separator = strings[31];
		boolean match = false;
		String recordReport = "";
		String instanceHeader = "";
		String instanceSubhead = "";
		String composedName = "";

		PropertyMap metaData = fileRecord.getProperties();
		instanceHeader = (String) metaData.getOrDefault(headerTag, "");
		instanceSubhead = (String) metaData.getOrDefault(subheadTag, "");
		composedName = (String) metaData.getOrDefault(composedHeader, "");

		// String.split treats the separator as a regular expression, and trailing empty parts are
		// dropped from the result.
		String[] headerElements = instanceHeader.split(separator);
		if (headerElements.length == 2) {

			if (instanceHeader.contains("")) {
				keyProp = "";
				if (keyValue == null)
					keyProp = "";
			} else
				keyProp = "";

			if (headerElements[0].contentEquals(instanceSubhead) && headerElements[1].contentEquals(composedName)) {

				match = true;
				recordReport = strings[50];
			}
		}
		if (match == false) {
			composedName = instanceSubhead + keyProp + composedName;
			recordReport = strings[62] + composedName + strings[9] + instanceHeader;

		}
		return recordReport;
	}
}
