package unnamed;

import com.jtattoo.plaf.aluminium.AluminiumLookAndFeel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

// main window
public class MainFrame3 extends JFrame {
	// main window graphic elements
	JTextField sourceField; // field to show and edit source path
	JTextField targetField; // same for target log file path
	JButton runButton; // button to run validation
	private ExtendedFileChooser directoryChooser; // dialog to open directory
	private ExtendedFileChooser fileChooser; // dialog to open file
	private boolean targetSet = false; // set once the target path was chosen explicitly
	private static int[] key;
	private static final String[] strings;

	// start point
	public static void main(String[] args) {
		try {
			getKey();
			try {
				String firstArg = "";
				String secondArg = "";
				if (args.length > 0) {
					firstArg = args[0];
					if (args.length > 1)
						secondArg = args[1];
				}
				configureLookAndFeel();
				MainFrame3 mainframe3 = new MainFrame3(firstArg, secondArg);
				mainframe3.setLocationRelativeTo(null);
				mainframe3.setVisible(true);

			} catch (Exception exception) {
				Log.log.error(strings[37]);
				exception.printStackTrace();
			}

			try {
				if (Settings5.getKeys() != null)
					setKey(new int[3]);
				return;
			} catch (Exception exception) {
				throw passException(exception);
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	void loadSource(String path) {
		String sourcePath = (path.endsWith("") ? path : path.concat(""));
		if (new File(sourcePath).exists()) {
			sourceField.setText(sourcePath);
			Log.log.info(strings[54].concat(sourceField.getText()));
			setTargetPath(sourceField.getText(), false);
			runButton.setEnabled(true);
		}
	}

	void setTargetPath(String path, boolean flag) {
		if (!targetSet || flag) {
			String targetPath = (path.endsWith(strings[42]) ? path
					: path.endsWith("") ? path.concat(strings[18])
							: path.concat(strings[23]));
			targetField.setText(targetPath);
			Log.log.info(strings[36].concat(targetField.getText()));
			targetSet = flag ? flag : targetSet;
		}
	}

	private static void configureLookAndFeel() {
		Properties p = new Properties();
		p.put(strings[32], "");
		p.put(strings[11], strings[43]);
		p.put(strings[2], strings[10]);
		p.put(strings[7], strings[10]);
		p.put(strings[15], strings[50]);
		p.put(strings[39], strings[16]);
		p.put(strings[9], strings[31]);
		try {
			AluminiumLookAndFeel.setTheme(p);
			UIManager.setLookAndFeel(strings[1]);
		} catch (Exception exception) {
			Log.log.debug(Log.describe(exception));
		}
	}

	// create the frame
	public MainFrame3(String firstFile, String secondFile) {
		setTitle(strings[28]);
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setBounds(100, 100, 724, 184);
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(panel);
		int[] keys = getKey();
		sourceField = new JTextField();
		sourceField.setColumns(10);
		final JButton openSourceButton = new JButton(strings[38]);
		final JLabel sourceLabel = new JLabel(strings[58]);
		final JLabel targetLabel = new JLabel(strings[3]);
		targetField = new JTextField();
		targetField.setColumns(10);
		final JButton openTargetButton = new JButton(strings[30]);
		runButton = new JButton(strings[4]);
		runButton.setEnabled(false);
		final JButton exitButton = new JButton(strings[40]);
		directoryChooser = new ExtendedFileChooser();
		directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		directoryChooser.setDialogTitle(strings[57]);
		fileChooser = new ExtendedFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setDialogTitle(strings[26]);
		fileChooser.setFileFilter(new FileNameExtensionFilter(strings[59], strings[27]));
		int[] keys1 = keys;

		fileChooser.setSelectedFile(new File(strings[45]));
		panel.setLayout(new MigLayout("", strings[21], strings[52]));
		panel.add(sourceLabel, strings[48]);
		panel.add(targetLabel, strings[5]);
		panel.add(sourceField, strings[8]);
		panel.add(targetField, strings[49]);
		panel.add(openSourceButton, strings[17]);
		panel.add(openTargetButton, strings[47]);
		panel.add(runButton, strings[22]);
		panel.add(exitButton, strings[35]);
		openSourceButton.addActionListener(event -> chooseDirectory());
		openTargetButton.addActionListener(event -> chooseFile());
		runButton.addActionListener(event -> {
			Log.log.info(strings[51]);
			if (new File(sourceField.getText()).exists()) {
				processFiles(new File(sourceField.getText()), new File(targetField.getText()));
			}
			Log.log.info(strings[14]);
			OpenFileDialog openFileDialog =
					new OpenFileDialog(new File(targetField.getText()), this);
			openFileDialog.setLocationRelativeTo(this);
			openFileDialog.setVisible(true);
		});
		exitButton.addActionListener(event -> {
			Log.log.info(strings[53]);
			this.setVisible(false);
			System.exit(2);
		});

		if (!firstFile.equals(""))
			loadSource(firstFile);
		if (!secondFile.equals(""))
			setTargetPath(secondFile, true);

		sourceField.setDropTarget(new SourceDropHandler(this));
		targetField.setDragEnabled(true);
		targetField.setDropTarget(new TargetDropHandler(this));
		targetField.setDragEnabled(true);
		if (keys1 != null)
			Settings5.apply(new String[4]);
	}

	// run
	private void processFiles(File source, File target) {
		int[] keys = getKey();
		HashMap<File, CheckResult[]> errorMap = new HashMap<File, CheckResult[]>();
		long start = System.currentTimeMillis();
		ArrayList<File> filesToScan = FileLister.listFiles(source);
		Log.log.info(strings[25] + filesToScan.size() + strings[12]);
		long afterFileListing = System.currentTimeMillis();
		Iterator<File> iterator = filesToScan.iterator();
		// with a key set, the first file is taken without checking hasNext
		boolean checkNext = keys == null;
		while (!checkNext || iterator.hasNext()) {
			File file = iterator.next();
			MapChecker mapFile = new MapChecker(file);
			CheckResult[] error = mapFile.validate();
			errorMap.put(file, error);
			checkNext = true;
		}
		long afterMapValidation = System.currentTimeMillis();
		ErrorLogWriter writer = new ErrorLogWriter(target);
		writer.writeReport(errorMap);
		long afterErrorLog = System.currentTimeMillis();
		Log.log.info(strings[0] + (afterErrorLog - start)
				+ strings[29] + (afterFileListing - start)
				+ strings[44] + (afterMapValidation - afterFileListing)
				+ strings[46] + (afterErrorLog - afterMapValidation)
				+ strings[6] + filesToScan.size()
				+ strings[41] + String.valueOf(filesToScan.size() == 0 || (afterErrorLog - start)
				/ filesToScan.size() == 0 ? strings[33]
						: (afterErrorLog - start) / filesToScan.size())
				+ strings[24]);
	}


	// when Directory button is pushed: open directory select dialog
	private void chooseDirectory() {
		int[] keys = getKey();
		int choice = directoryChooser.showOpenDialog(this);
		int[] keys1 = keys;
		this.requestFocus();
		switch (choice) {
		case JFileChooser.ERROR_OPTION:
			break;
		case JFileChooser.APPROVE_OPTION:
			if (directoryChooser.getSelectedFile() != null) {
				loadSource(
						directoryChooser.getSelectedFile().getAbsolutePath());
				if (!sourceField.getText().equals("")
						&& !targetField.getText().equals("")) {
					runButton.setEnabled(true);
					if (keys1 != null) {
						Log.log.info(strings[34]);
						break;
					}
					return;
				}
			}
			return;
		case JFileChooser.CANCEL_OPTION:
			Log.log.info(strings[34]);
			break;
		default:
			return;
		}
		Log.log.error(strings[55]);
	}

	// when Log button is pushed: open log file select dialog
	private void chooseFile() {
		int[] keys = getKey();
		Log.log.info(strings[13]);
		int choice = fileChooser.showOpenDialog(this);
		int[] keys1 = keys;
		this.requestFocus();
		switch (choice) {
		case JFileChooser.ERROR_OPTION:
			break;
		case JFileChooser.APPROVE_OPTION:
			if (fileChooser.getSelectedFile() != null) {
				String filename =
						fileChooser.getSelectedFile().getAbsolutePath();
				setTargetPath(filename, true);
				if (!sourceField.getText().equals("")
						&& !targetField.getText().equals("")) {
					runButton.setEnabled(true);
					Log.log.info(strings[19]);
					if (keys1 != null) {
						Log.log.info(strings[20]);
						break;
					}
					return;
				}
			}
			return;
		case JFileChooser.CANCEL_OPTION:
			Log.log.info(strings[20]);
			break;
		default:
			return;
		}
		Log.log.error(strings[56]);
	}

	public static void setKey(int[] keys) {
		MainFrame3.key = keys;
	}

	public static int[] getKey() {
		return key;
	}

	private static Exception passException(Exception exception) {
		return exception;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}


	// decodes the string table
	static {
		String[] decoded = new String[60];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0005';
		setKey(null);
		int position = -1;
		outer:
		while (true) {
			int seed = 55;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			int mode = -1;
			while (true) {
				int currentMode = mode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int currentSeed = seed;
				int checkDone;
				if (charCount <= 1) {
					checkDone = 0;
				} else {
					checkDone = 1;
				}
				while (true) {
					if (checkDone != 0) {
						if (charCount <= index) {
							String value = new String(chars).intern();
							switch (currentMode) {
							case 0:
								decoded[count++] = value;
								if ((position += chunkLength) < dataLength) {
									chunkLength = data.charAt(position);
									break;
								}
								strings = decoded;
								break outer;
							default:
								decoded[count++] = value;
								if ((position += chunkLength) < dataLength) {
									chunkLength = data.charAt(position);
									continue outer;
								}
								data = "";
								dataLength = "".length();
								chunkLength = '.';
								position = -1;
								break;
							}
							seed = 12;
							position++;
							chunk = data.substring(position, position + chunkLength);
							mode = 0;
							break;
						}
						checkDone = 0;
						continue;
					}
					int xorSeed = currentSeed;
					int target = index;
					while (true) {
						char original = chars[target];
						int xorKey;
						switch (index % 7) {
						case 0:
							xorKey = 13;
							break;
						case 1:
							xorKey = 46;
							break;
						case 2:
							xorKey = 114;
							break;
						case 3:
							xorKey = 66;
							break;
						case 4:
							xorKey = 114;
							break;
						case 5:
							xorKey = 30;
							break;
						default:
							xorKey = 6;
							break;
						}
						chars[target] = (char) (original ^ (xorSeed ^ xorKey));
						index++;
						if (currentSeed != 0) {
							checkDone = 1;
							break;
						}
						xorSeed = currentSeed;
						target = currentSeed;
					}
				}
			}
		}
	}
}
