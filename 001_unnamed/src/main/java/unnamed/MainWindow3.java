/*
 * A Swing window that takes a directory path, loads it into a node tree and writes every node's
 * records out as text. The path comes from the text field, a directory chooser or a drop on the
 * panels, and tryLoad then loadData build the tree into scanResult and enable the convert button.
 * runConversion runs on its own thread, walks the tree once and writes to one file or to one file
 * per level, reusing lineBuffer through formatRecord. All UI text, layout constraints and
 * look-and-feel keys come from the strings table, which is filled once when the class loads.
 */
package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class MainWindow3 extends JFrame {
	/**
	 * Shared frame used as the parent of the file chooser and message dialogs and whose cursor
	 * runConversion changes; the code here never assigns it, so it must be set before those paths
	 * run.
	 */
	static JFrame parentFrame;

	/**
	 * Built first among the static fields, so the fonts and labels below can index into it;
	 * indices used here run from 0 to 124, matching the array size in decodeStrings.
	 */
	private static final String[] strings = decodeStrings();

	private static final Font plainFont = new Font(strings[123], Font.PLAIN, 12);
	private static final Font boldFont = new Font(strings[74], Font.BOLD, 12);

	private static final String defaultLabel = strings[22];
	private static final String altLabel = strings[118];
	
	private static final boolean DEBUG = false;
	
	private static final String separator = " ";

	/**
	 * Null until a load succeeds; isLoaded, runConversion and showSummary all test this field
	 * before using it.
	 */
	NodeTree scanResult;

	private JButton browseButton, convertButton, exitButton;
	private JProgressBar progressBar;
	JTextField pathField;
	private ExtendedFileChooser fileChooser;
	private JPanel actionPanel;
	JLabel statusLabel;
	private JPanel progressPanel;
	private JLabel progressLabel;
	private JPanel optionsPanel;
	private JCheckBox detailsCheck;
	private JSpinner startXSpinner;
	private JSpinner startYSpinner;
	private JSpinner startZSpinner;
	private JSpinner endXSpinner;
	private JSpinner endYSpinner;
	private JSpinner endZSpinner;
	private JLabel unitLabelA, unitLabelB;
	private JPanel rangePanel;
	private JPanel formatPanel;
	private JRadioButton singleFileRadio, perLevelRadio;
	private JPanel levelPanel;
	private JCheckBox levelCheck;
	private JRadioButton allLevelsRadio;
	private JSpinner levelSpinner;
	private JRadioButton someLevelsRadio;
	private JRadioButton disabledRadio;
	private JPanel topPanel;
	private JPanel logPanel;
	JTextArea logArea;
	private JToggleButton widenToggle;
	private Dimension originalSize;
	private JCheckBox optionCheck;
	private JScrollPane logScroll;
	private JPanel runPanel;
	private JButton summaryButton;

	/**
	 * One reused buffer for every output line, so formatting a record does not allocate;
	 * formatRecord clears it at the start of each call.
	 */
	private StringBuilder lineBuffer = new StringBuilder(100);

	// The UI strings are stored packed and XOR-masked; they are unpacked once on class load.
	private static String[] decodeStrings() {
		// The second unpack call starts at the count returned by the first, so both packed tables
		// fill one contiguous array.
		String[] decoded = new String[125];
		int count = unpack("", 17, 67, decoded, 0);
		unpack("", 6, 77, decoded, count);
		return decoded;
	}

	// Each chunk is preceded by a char holding its length; the first length is given.
	private static int unpack(String packed, int chunkLength, int key, String[] target, int count) {
		int length = packed.length();
		// Starts at -1 so the increment at the top of the loop lands on index 0 for the first
		// chunk; on later passes the same increment steps over the length char just read.
		int position = -1;
		while (true) {
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			target[count++] = unmask(chunk, key);
			// After this, position points at the char after the chunk, which holds the next
			// chunk's length, for example a first chunk at 0..16 followed by a length char at 17
			// and the next chunk starting at 18.
			position += chunkLength;
			// Running off the end of the packed text ends the table; the returned count tells the
			// caller where the next table may start.
			if (position >= length) {
				return count;
			}
			chunkLength = packed.charAt(position);
		}
	}

	private static String unmask(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		// The mask depends only on position modulo 7, so for example chars 1, 8 and 15 all use the
		// second mask; each char is XORed with the mask combined with the per-table key.
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 92;
				break;
			case 1:
				mask = 120;
				break;
			case 2:
				mask = 85;
				break;
			case 3:
				mask = 64;
				break;
			case 4:
				mask = 87;
				break;
			case 5:
				mask = 45;
				break;
			default:
				mask = 33;
				break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		// Interning means equal entries share one String instance.
		return new String(chars).intern();
	}

	public static void main(String[] args) {
		Properties props = new Properties();

		// The theme properties must be set before the look and feel is installed so the theme is
		// applied when it is created.
		props.put(strings[76], "");
		props.put(strings[94], strings[39]);
		props.put(strings[77], strings[60]);
		props.put(strings[105], strings[60]);
		props.put(strings[114], strings[29]);
		props.put(strings[104], strings[50]);
		props.put(strings[34], strings[60]);
		try {
			AluminiumLookAndFeel.setTheme(props);
			UIManager.setLookAndFeel(strings[92]);
		} catch (Exception e) {
			// A failing look and feel is only logged at debug level; the window is still created,
			// with whatever look and feel Swing has.
			Log.log.debug(Log.stackTrace(e));
		}
		// Window construction is deferred to the event dispatch thread rather than run on the main
		// thread.
		EventQueue.invokeLater(new MainLauncher());
	}

	public MainWindow3() {
		final MainWindow3 window = this;
		setIconImage(ImageUtil.loadImage(MainWindow3.class, strings[61]));
		setTitle(strings[32]);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		getContentPane().setLayout(new MigLayout("", strings[35], strings[110]));

		topPanel = new JPanel();
		// Both the top and action panels get the same kind of drop handler, so dropping onto
		// either area is handled the same way.
		new ActionBinder(topPanel, new TopDropListener(this));
		getContentPane().add(topPanel, strings[0]);
		topPanel.setLayout(new MigLayout("", strings[10], strings[42]));

		JLabel pathLabel = new JLabel(strings[75]);
		topPanel.add(pathLabel, strings[8]);

		statusLabel = new JLabel(strings[51]);
		topPanel.add(statusLabel, strings[16]);

		pathField = new JTextField();
		topPanel.add(pathField, strings[115]);
		pathField.addKeyListener(new PathKeyListener3(this));
		pathField.setColumns(10);

		browseButton = new JButton(strings[80]);
		topPanel.add(browseButton, strings[1]);
		browseButton.addActionListener(event -> {
			// The chooser writes its selection into pathField, and tryLoad then reads it back from
			// the field; cancelling leaves the field unchanged and its old value is reloaded.
			chooseFile(pathField, strings[17]);
			tryLoad(pathField, statusLabel);
		});

		actionPanel = new JPanel();
		getContentPane().add(actionPanel, strings[33]);
		actionPanel.setLayout(new MigLayout("", strings[88], strings[64]));
		new ActionBinder(actionPanel, new TopDropListener(this));

		runPanel = new JPanel();
		actionPanel.add(runPanel, strings[124]);
		runPanel.setLayout(new MigLayout("", strings[19], strings[95]));

		summaryButton = new JButton(strings[27]);
		summaryButton.addActionListener(event -> showSummary());
		runPanel.add(summaryButton, strings[87]);

		formatPanel = new JPanel();
		formatPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		actionPanel.add(formatPanel, strings[121]);
		formatPanel.setLayout(new MigLayout("", strings[83], strings[66]));

		singleFileRadio = new JRadioButton(strings[49]);
		// Single-file output is the default; runConversion reads only this radio to choose between
		// the two output modes.
		singleFileRadio.setSelected(true);
		final ButtonGroup formatGroup = new ButtonGroup();
		formatGroup.add(singleFileRadio);
		formatPanel.add(singleFileRadio, strings[87]);

		disabledRadio = new JRadioButton(strings[112]);
		// This radio belongs to the format group but starts disabled.
		disabledRadio.setEnabled(false);
		formatGroup.add(disabledRadio);
		formatPanel.add(disabledRadio, strings[103]);

		perLevelRadio = new JRadioButton(strings[23]);
		formatGroup.add(perLevelRadio);
		formatPanel.add(perLevelRadio, strings[48]);

		optionCheck = new JCheckBox(strings[99]);
		optionCheck.setEnabled(false);
		formatPanel.add(optionCheck, strings[84]);

		optionsPanel = new JPanel();
		actionPanel.add(optionsPanel, strings[98]);
		optionsPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		optionsPanel.setLayout(new MigLayout("", strings[43], strings[79]));

		detailsCheck = new JCheckBox(strings[67]);
		// Starts disabled and unselected, so refreshOptions keeps the whole range panel disabled
		// at startup.
		detailsCheck.setEnabled(false);
		detailsCheck.addActionListener(event -> refreshOptions(detailsCheck));
		optionsPanel.add(detailsCheck, strings[116]);

		rangePanel = new JPanel();
		rangePanel.setBorder(null);
		optionsPanel.add(rangePanel, strings[124]);
		rangePanel.setLayout(new MigLayout("", strings[101], strings[66]));

		JLabel lblNewLabel = new JLabel(strings[24]);
		rangePanel.add(lblNewLabel, strings[87]);

		startXSpinner = new JSpinner();
		rangePanel.add(startXSpinner, strings[58]);
		startXSpinner.setMinimumSize(new Dimension(50, 20));

		JLabel xDashLabel = new JLabel(strings[57]);
		rangePanel.add(xDashLabel, strings[113]);

		JLabel yLabel = new JLabel(strings[91]);
		rangePanel.add(yLabel, strings[30]);

		startYSpinner = new JSpinner();
		startYSpinner.setMinimumSize(new Dimension(50, 20));
		rangePanel.add(startYSpinner, strings[18]);

		JLabel dashLabel3 = new JLabel(strings[107]);
		rangePanel.add(dashLabel3, strings[11]);

		JLabel zLabel = new JLabel(strings[65]);
		rangePanel.add(zLabel, strings[82]);

		JLabel xLabel = new JLabel(strings[62]);
		rangePanel.add(xLabel, strings[47]);

		JLabel dashLabel = new JLabel(strings[89]);
		rangePanel.add(dashLabel, strings[25]);

		endYSpinner = new JSpinner();
		endYSpinner.setMinimumSize(new Dimension(50, 20));
		rangePanel.add(endYSpinner, strings[69]);

		unitLabelA = new JLabel(strings[107]);
		rangePanel.add(unitLabelA, strings[44]);

		endXSpinner = new JSpinner();
		endXSpinner.setMinimumSize(new Dimension(50, 20));
		rangePanel.add(endXSpinner, strings[68]);

		JLabel dashLabel2 = new JLabel(strings[107]);
		rangePanel.add(dashLabel2, strings[40]);

		startZSpinner = new JSpinner();
		startZSpinner.setMinimumSize(new Dimension(50, 20));
		rangePanel.add(startZSpinner, strings[54]);

		JLabel dashLabelB = new JLabel(strings[107]);
		rangePanel.add(dashLabelB, strings[70]);

		JLabel yDashLabel = new JLabel(strings[102]);
		rangePanel.add(yDashLabel, strings[2]);

		endZSpinner = new JSpinner();
		endZSpinner.setMinimumSize(new Dimension(50, 20));
		rangePanel.add(endZSpinner, strings[97]);

		unitLabelB = new JLabel(strings[107]);
		rangePanel.add(unitLabelB, strings[37]);

		levelPanel = new JPanel();
		levelPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		actionPanel.add(levelPanel, strings[96]);
		levelPanel.setLayout(new MigLayout("", strings[117], strings[108]));

		levelCheck = new JCheckBox(strings[6]);
		levelCheck.addActionListener(event -> refreshOptions(levelCheck));
		// Read here and tested only at the end of the constructor, after the window has been
		// shown.
		String setting = Config3.getSetting();
		levelPanel.add(levelCheck, strings[53]);

		allLevelsRadio = new JRadioButton(strings[45]);
		allLevelsRadio.setSelected(true);
		ButtonGroup levelsGroup = new ButtonGroup();
		levelsGroup.add(allLevelsRadio);
		levelPanel.add(allLevelsRadio, strings[122]);

		someLevelsRadio = new JRadioButton(strings[111]);
		levelsGroup.add(someLevelsRadio);
		levelPanel.add(someLevelsRadio, strings[47]);

		levelSpinner = new JSpinner();
		// Initial value 2000, minimum 1, no maximum, stepping by 1000 per arrow click.
		levelSpinner.setModel(new SpinnerNumberModel(new Integer(2000), new Integer(1), null, new Integer(1000)));
		levelSpinner.setMinimumSize(new Dimension(50, 20));
		levelPanel.add(levelSpinner, strings[3]);

		logPanel = new JPanel();
		getContentPane().add(logPanel, strings[106]);
		logPanel.setLayout(new MigLayout(strings[7], strings[86], strings[12]));

		logScroll = new JScrollPane();
		logPanel.add(logScroll, strings[31]);

		logArea = new JTextArea();
		logScroll.setViewportView(logArea);

		JPanel bottomPanel = new JPanel();
		getContentPane().add(bottomPanel, strings[63]);
		bottomPanel.setLayout(new MigLayout(strings[119], strings[14], strings[73]));

		exitButton = new JButton(strings[120]);
		exitButton.addActionListener(event -> System.exit(0));

		convertButton = new JButton(strings[56]);
		convertButton.setEnabled(false);
		// The conversion runs off the event thread so file writing does not freeze the window; the
		// button stays disabled until a load succeeds.
		convertButton.addActionListener(event -> new Thread(() -> runConversion()).start());

		progressPanel = new JPanel();
		bottomPanel.add(progressPanel, strings[46]);
		progressPanel.setLayout(new MigLayout(strings[119], strings[81], strings[4]));

		progressLabel = new JLabel(strings[13]);
		progressPanel.add(progressLabel, strings[90]);

		progressBar = new JProgressBar();
		progressPanel.add(progressBar, strings[93]);
		progressBar.setStringPainted(true);

		bottomPanel.add(convertButton, strings[71]);
		bottomPanel.add(exitButton, strings[28]);

		widenToggle = new JToggleButton("");
		widenToggle.addActionListener(event -> {
			String widenSetting = Config3.getSetting();
			if (widenToggle.isSelected()) {
				// Only the width changes to 800, and the current height is kept; deselecting falls
				// through to restore the size captured after pack.
				setSize(new Dimension(800, window.getHeight()));
				if (widenSetting != null) 
					return;
			} 
			setSize(originalSize);
		});
		bottomPanel.add(widenToggle, strings[52]);
		// Called with null only to apply the initial enabled state of the range and level panels;
		// no checkbox font is changed.
		refreshOptions(null);
		setMinimumSize(new Dimension(500, 450));
		pack();

		// Captured after pack and before showing, so the widen toggle can return to the packed
		// size.
		originalSize = window.getSize();
		setLocationRelativeTo(null);
		setVisible(true);
		this.fileChooser = new ExtendedFileChooser();
		if (setting == null) {
			Settings5.configure(new String[2]);
		}
	}

	/**
	 * A selected checkbox is shown in bold unless the setting is null, in which case it drops back
	 * to plain; the range and level panels then follow their checkboxes' selection. The level
	 * checkbox is disabled at the end of every call, including after its own click.
	 */
	private void refreshOptions(JCheckBox checkbox) {
		String setting = Config3.getSetting();
		if (checkbox != null) {
			if (checkbox.isSelected()) {
				checkbox.setFont(boldFont);
				if (setting == null)
					checkbox.setFont(plainFont);

			} else {
				checkbox.setFont(plainFont);
			}
		}
		UiHelper.setEnabledRecursive(rangePanel, detailsCheck.isSelected());
		UiHelper.setEnabledRecursive(levelPanel, levelCheck.isSelected());
		levelCheck.setEnabled(false);
	}

	/**
	 * Uses only the first file, and only when it exists on disk; an empty array or a missing file
	 * leaves the field unchanged.
	 */
	void setPathFromFiles(File[] files, JTextField field) {
		if (files.length > 0) {
			File firstFile = files[0];
			if (firstFile.exists()) {
				field.setText(firstFile.getAbsolutePath());
			}
		}
	}

	/**
	 * Opens a directory-only chooser starting at the field's current text; on approval the field
	 * is filled with the chosen path, or with its parent when the chosen path does not exist, and
	 * that File is returned.
	 */
	private File chooseFile(final JTextField field, final String title) {
		String setting = Config3.getSetting();
		final String pathText = field.getText();
		File startDir = new File(pathText);
		String filterSetting = setting;
		this.fileChooser.setCurrentDirectory(startDir);
		this.fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		this.fileChooser.setDialogTitle(title);
		int result = this.fileChooser.showOpenDialog(MainWindow3.parentFrame);
		MainWindow3.parentFrame.requestFocus();
		switch (result) {
		case JFileChooser.APPROVE_OPTION:
			File file = null;
			if (this.fileChooser.getSelectedFile() != null) {
				if (this.fileChooser.getSelectedFile().exists()) {
					file = this.fileChooser.getSelectedFile();
				} else {
					file = new File(this.fileChooser.getSelectedFile().getParent());
				}
				field.setText(file.getAbsolutePath());
				return file;
			}
		// An approved dialog with no selected file falls through to here, so it returns null just
		// like a cancel.
		default:
			return null;
		}
	}

	/**
	 * Returns whether the path exists, not whether loading worked; the status label may be null
	 * here, and its text is then left untouched.
	 */
	boolean tryLoad(final JTextField field, final JLabel statusLabel) {
		File check = new File(field.getText());
		if (statusLabel != null) {
			statusLabel.setText(strings[26]);
		}
		boolean shouldLoad = check.exists();
		if (shouldLoad) {
			this.loadData(field, statusLabel);
		} else {
			if (statusLabel != null) {
				statusLabel.setText(strings[72]);
			}
		}
		return shouldLoad;
	}

	private void loadData(final JTextField field, final JLabel statusLabel) {
		File file = new File(field.getText());
		JobBuilder<NodeTree> jr = new JobBuilder<NodeTree>(NodeTree.class, file.toPath());
		String loadSetting = Config3.getSetting();
		// The whole tree is built synchronously on the calling thread before any UI is updated.
		this.scanResult = jr.build();
		boolean loaded = this.isLoaded();
		if (loaded) {
			convertButton.setEnabled(true);
			long totalCount = this.scanResult.countNodes();
			// The status shows the node count between two fixed texts.
			statusLabel.setText(strings[38] + totalCount + strings[41]);
			StringWriter buf = new StringWriter();
			PrintWriter pw = new PrintWriter(buf);
			// When printing the summary succeeds, the log shows the printed text; otherwise it
			// shows a fixed message.
			boolean printed = jr.printTo(pw, 0);
			if (printed) {
				this.logArea.setText(buf.toString());
				if (loadSetting != null)
					return;
			}
			this.logArea.setText(strings[78]);
			if (loadSetting != null)
				return;
		}
		// Reached when nothing was loaded, and also after a load whenever the setting is null,
		// which disables convert again.
		convertButton.setEnabled(false);
		statusLabel.setText(strings[85]);
	}

	private boolean isLoaded() {
		boolean isLoaded = this.scanResult != null;
		return isLoaded;
	}

	private void runConversion() {
		String extension = strings[20];

		if (!this.isLoaded()) {
			JOptionPane.showMessageDialog(parentFrame, strings[109], strings[100], JOptionPane.WARNING_MESSAGE);
			return;
		}

		parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		// Every input control is disabled for the whole run and re-enabled at the end, so a second
		// run cannot start on the same window while this one writes.
		UiHelper.setEnabledRecursive(actionPanel, false);
		browseButton.setEnabled(false);
		exitButton.setEnabled(false);
		convertButton.setEnabled(false);
		convertButton.setText(strings[55]);
		String basePath = pathField.getText();
		// A trailing separator is stripped so the extension is appended to the directory's own
		// name, for example a path ending in scan/ produces an output file named scan plus the
		// extension beside the directory.
		if (basePath.endsWith(File.separator)) {
			basePath = basePath.substring(0, basePath.length() - 1);
		}
		Log.info(basePath + strings[21]);
		PrintWriter bodyWriter = null;
		OutputStream bodyStream = null;
		Date start = new Date();
		progressBar.setValue(0);
		progressBar.revalidate();
		progressBar.repaint();
		long beforeRun = Calendar.getInstance().getTimeInMillis();
		long beforeSave = Calendar.getInstance().getTimeInMillis();
		String namePrefix = "";
		String outputBase = basePath;
		long afterRun = Calendar.getInstance().getTimeInMillis();
		File target = null;
		boolean singleFile = this.singleFileRadio.isSelected();
		FileNode root = scanResult.getRoot();
		long totalCount = root.getTotalCount(); 
		// The total node count from the root is the denominator for all progress updates below.
		AtomicLong targetCount = new AtomicLong(totalCount);
		AtomicLong saveCount = new AtomicLong();

		if (singleFile) {
			OutputStream out = null;
			try {
				target = new File(outputBase + namePrefix + extension);
				out = new BufferedOutputStream(new FileOutputStream(target));
				PrintWriter wr = new PrintWriter(out);

				AtomicLong sectionCount = new AtomicLong();
				root.forEachNode(node -> {
					String loopSetting = Config3.getSetting();
					FileNode fileNode = ((FileNode) node);
					long byteCount = fileNode.getTotalCount();
					// Each node's block starts with a line holding its total count, followed by
					// one line per record.
					wr.println(new AtomicLong(byteCount).toString());
					
					String set2 = loopSetting;
					for (Candidate entry : fileNode) {
						lineBuffer = formatRecord(entry);
						wr.println(lineBuffer);
						long sc = sectionCount.getAndIncrement();
						// Progress is measured in tenths of a percent, and the bar is updated only
						// when that value is a nonzero multiple of 10, one update per whole
						// percent; for example with 5000 total, sc 50 gives 10 and sets the bar to
						// 1.
						int currentProgress = (int) (1000f * sc / totalCount);
						if (currentProgress % 10 == 0 && currentProgress != 0) {
							progressBar.setValue((int) (100f * sc / totalCount));
						}
					}
					wr.flush();
					// Each node is released once its records are written and before the traversal
					// moves to the next node.
					fileNode.release();
					saveCount.incrementAndGet();
					return true;
				});
				wr.close();
				// Closing here and again in finally is harmless, because closing an already closed
				// stream does nothing.
				out.close();
			} catch (IOException ioex) {
				Log.log.error(Log.stackTrace(ioex));
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ex) {
					}
				}
			}
		} else {
			AtomicLong sectionCount = new AtomicLong();
			// a level's file is started anew by the run's first node of that level
			java.util.Set<Integer> startedLevels = new java.util.HashSet<>();
			root.traverse(ShadingMode.LEVEL_BY_LEVEL, node -> {
				String set = Config3.getSetting();
				FileNode fileNode = (FileNode) node;
				int level = fileNode.getLevel();
				File levelFile = new File(outputBase + strings[9] + level + extension);
				String set2 = set;
				try {
					// Set.add returns true only for a level's first node, so that node opens its
					// file with append false and truncates it; every later node of the same level
					// appends. Example: the first level-2 node rewrites the level-2 file and the
					// next level-2 node appends to it.
					try (OutputStream os = new BufferedOutputStream(new FileOutputStream(levelFile, !startedLevels.add(level)))) {
						PrintWriter wr = new PrintWriter(os);
						long count = fileNode.getPointCount();
						// In this mode the header line is the node's point count, while the
						// single-file branch writes the total count instead.
						wr.println(new AtomicLong(count).toString());
						for (Candidate entry : fileNode) {
							lineBuffer = formatRecord(entry);
							wr.println(lineBuffer);
							long sc = sectionCount.getAndIncrement();
							int currentProgress = (int) (1000f * sc / totalCount);
							if (currentProgress % 10 == 0 && currentProgress != 0) {
								progressBar.setValue((int) (100f * sc / totalCount));
							}
						}
						wr.flush();
					}

				} catch (IOException ioex) {
					Log.log.error(Log.stackTrace(ioex));
				}
				fileNode.release();
				saveCount.incrementAndGet();
				return true;
			});
		}

		// The bar is reset and then set to 100, so the run always ends showing the bar full.
		progressBar.setValue(0);
		progressBar.repaint();

		parentFrame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		progressBar.setValue(100);
		progressBar.revalidate();
		progressBar.repaint();
		browseButton.setEnabled(true);
		exitButton.setEnabled(true);
		convertButton.setEnabled(true);
		convertButton.setText(strings[59]);
		UiHelper.setEnabledRecursive(actionPanel, true);
		progressBar.setIndeterminate(false);
	}
	/**
	 * Returns the shared lineBuffer itself rather than a copy, so each line must be printed before
	 * the next call overwrites it. The fields are the negated X, then Y and Z, each padded to
	 * width 5, followed by intensity and the red, green and blue channels, separated by spaces.
	 */
	private StringBuilder formatRecord(Candidate entry) {
		int color = entry.getRgb();
		int weight = entry.getIntensity();
		int r = ImageUtil.channelOf(color, ColorChannel.RED);
		int g = ImageUtil.channelOf(color, ColorChannel.GREEN);
		int b = ImageUtil.channelOf(color, ColorChannel.BLUE);

		lineBuffer.setLength(0);
		CollectionUtil.appendPadded(-entry.getX(), 5, lineBuffer, false);
		lineBuffer.append(separator);
		CollectionUtil.appendPadded(entry.getY(), 5, lineBuffer, false);
		lineBuffer.append(separator);
		CollectionUtil.appendPadded(entry.getZ(), 5, lineBuffer, false);
		lineBuffer.append(separator);
		lineBuffer.append(weight);
		lineBuffer.append(separator);
		lineBuffer.append(r);
		lineBuffer.append(separator);
		lineBuffer.append(g);
		lineBuffer.append(separator);
		lineBuffer.append(b);
		return lineBuffer;
	}

	/**
	 * Does nothing before a successful load; otherwise it writes two header lines to the log at
	 * once and queues a report task on the event thread with an empty map.
	 */
	protected void showSummary() {
		if (this.scanResult == null) {
			return;
		}
		
		HashMap<String, Integer> byName = new HashMap<>();
		String sep = strings[36];
		this.logArea.append(strings[15]+ sep);
		this.logArea.append(strings[5] + sep);
		EventQueue.invokeLater(new MapReportTask(this, byName, sep));
	}
}
