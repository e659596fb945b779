package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;

import recording.CloseHandler;

public class RecordingDialog extends JDialog {
	private static final String EMPTY_STRING = "";
	protected static final String DEFAULT_NAME;
	protected static final String AUDIO_EXTENSION;
	protected static final String FILE_SUFFIX;

	private final JPanel						mainPanel;
	private PathChooser							pathChooser;
	JComboBox<String>							nameComboBox;
	private Recorder							recorder;
	private final ButtonGroup					buttonGroup;
	private AbstractButton						stopButton, pauseButton, recordButton;
	private RecordingState						state;
	Map<String, AudioSource>					sourcesByName;
	private JProgressBar						progressBar;
	private static String[]						sharedArgs;
	private static final String[]				strings;

	public RecordingDialog(Window parent) {
		super(parent, Messages.get(strings[17]));
		mainPanel = new JPanel();
		buttonGroup = new ButtonGroup();
		stopButton = new JButton();
		pauseButton = new JToggleButton();
		recordButton = new JToggleButton();
		state = RecordingState.READY;
		String[] gitStrings = getArgs();
		sourcesByName = new HashMap<String, AudioSource>();
		progressBar = new JProgressBar(0, 100);

		setDefaultCloseOperation(2);
		setSize(new Dimension(410, 450));
		if (parent != null) {
			setLocationRelativeTo(parent);
		}
		LayoutBuilder layoutBuilder = new LayoutBuilder(
				EMPTY_STRING, strings[8], strings[39]);
		getContentPane().setLayout(layoutBuilder.build());
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(mainPanel, strings[36]);
		LayoutBuilder layoutBuilder_1 = new LayoutBuilder(
				EMPTY_STRING, strings[22], strings[1]);
		mainPanel.setLayout(layoutBuilder_1.build());
		addWindowFocusListener(new FocusHandler(this));
		addComponentListener(new ResizeHandler(this));
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new TitledBorder(null, Messages.get(strings[46]),
				4, 2, null, null));
		mainPanel.add(panel_2, strings[14]);
		panel_2.setLayout(new MigLayout(EMPTY_STRING, strings[3],
				strings[26]));
		JLabel lblAudioSource = new JLabel(Messages.get(strings[50]));
		panel_2.add(lblAudioSource, strings[11]);
		AudioSource[] sources = AppContext2.getInstance().getAudioSources().toArray(
				new AudioSource[0]);
		if (gitStrings == null) {
			Settings5.setArgs(new String[1]);
		}
		for (AudioSource source : sources) {
			sourcesByName.put(source.getName(), source);
		}

		DefaultComboBoxModel<String> audioSourceListModel = new DefaultComboBoxModel<String>(
				sourcesByName.keySet().toArray(new String[0]));
		nameComboBox = new JComboBox<String>(audioSourceListModel);
		nameComboBox.addActionListener(event -> selectSource(sourcesByName
				.get(nameComboBox.getSelectedItem())));
		panel_2.add(nameComboBox, strings[7]);

		Camera selectedCamera = App.getInstance().getCamera();
		String docsPath = AppContext.getInstance().getDirectory(selectedCamera).resolve(strings[15]).toString();
		pathChooser = new PathChooser(this, null, null,
				Messages.get(strings[27]), docsPath,
				strings[10], false, false, true);
		pathChooser.setDialogTitle(Messages.get(strings[48]));
		pathChooser.setPath(docsPath);
		mainPanel.add(pathChooser, strings[2]);
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, Messages.get(strings[42]),
				4, 2, null, null));
		mainPanel.add(panel, strings[47]);
		panel.setLayout(new MigLayout(EMPTY_STRING, strings[33],
				strings[38]));
		JTextArea instructionsText = new JTextArea(
				Messages.get(strings[21]));
		instructionsText.setEditable(false);
		instructionsText.setOpaque(false);
		instructionsText.setBorder(null);
		panel.add(instructionsText, strings[43]);
		JPanel panel_3 = new JPanel();
		panel_3.setLayout(new MigLayout(EMPTY_STRING, strings[30],
				strings[5]));
		progressBar.setString(Messages.get(strings[49]));
		progressBar.setVisible(false);
		progressBar.setValue(0);
		panel_3.add(progressBar, strings[14]);
		mainPanel.add(panel_3, strings[41]);
		JPanel panel_4 = new JPanel();
		((FlowLayout) panel_4.getLayout()).setVgap(0);
		((FlowLayout) panel_4.getLayout()).setHgap(0);
		mainPanel.add(panel_4, strings[45]);
		JPanel panel_1 = new JPanel();
		panel_4.add(panel_1);
		buttonGroup.add(recordButton);
		recordButton.setBounds(new Rectangle(2, 2, 2, 2));
		panel_1.add(recordButton);
		recordButton.setPreferredSize(new Dimension(64, 64));
		recordButton.setToolTipText(Messages.get(strings[9]));
		recordButton.setIcon(IconLoader.getIcon(strings[32], strings[20], 64));
		recordButton.setSelectedIcon(IconLoader.getIcon(strings[34], strings[24], 64));
		recordButton.addActionListener(event -> toggleRecording());
		buttonGroup.add(pauseButton);
		pauseButton.setBounds(new Rectangle(2, 2, 2, 2));
		panel_1.add(pauseButton);
		pauseButton.setPreferredSize(new Dimension(64, 64));
		pauseButton.setToolTipText(Messages.get(strings[18]));
		pauseButton.setIcon(IconLoader.getIcon(strings[34], strings[6], 64));
		pauseButton.setSelectedIcon(IconLoader.getIcon(strings[34], strings[19], 64));
		pauseButton.addActionListener(event -> pauseRecording());
		buttonGroup.add(stopButton);
		stopButton.setBounds(new Rectangle(2, 2, 2, 2));
		panel_1.add(stopButton);
		stopButton.setPreferredSize(new Dimension(64, 64));
		stopButton.setToolTipText(Messages.get(strings[25]));
		stopButton.setIcon(IconLoader.getIcon(strings[34], strings[37], 64));
		stopButton.setPressedIcon(IconLoader.getIcon(strings[34], strings[12], 64));
		stopButton.addActionListener(event -> finishRecording());
		JPanel panel_5 = new JPanel();
		getContentPane().add(panel_5, strings[0]);
		panel_5.setLayout(new MigLayout(EMPTY_STRING, strings[54],
				strings[35]));
		JButton closeButton = new JButton(Messages.get(strings[28]));
		closeButton.setActionCommand(strings[51]);
		closeButton.addActionListener(event -> closeDialog());
		panel_5.add(closeButton, strings[16]);
		addWindowListener(createWindowListener());
		applyState(null);
		setVisible(true);
	}

	private WindowAdapter createWindowListener() {
		return new CloseHandler(this);
	}

	private void selectSource(AudioSource source) {
		if (recorder != null && !recorder.getSource().equals(source)) {
			recorder.setSource(source);
		}
	}

	private void applyState(RecordingState newState) {
		String[] gitStrings = getArgs();
		if (newState != null) {
			state = newState;
		}
		pauseButton.setVisible(false);
		switch (state) {
		case REINITIALIZING:
			progressBar.setValue(0);
			progressBar.setVisible(false);
			recordButton.setEnabled(false);
			pauseButton.setEnabled(false);
			stopButton.setEnabled(false);
			recordButton.setSelected(false);
			pauseButton.setSelected(false);
			stopButton.setSelected(false);
			applyState(RecordingState.READY);
			if (gitStrings != null) {
				break;
			}
		case READY:
			nameComboBox.setEnabled(true);
			pathChooser.setEnabled(true);
			recordButton.setEnabled(true);
			pauseButton.setEnabled(false);
			stopButton.setEnabled(false);
			recordButton.setSelected(false);
			pauseButton.setSelected(false);
			stopButton.setSelected(false);
			if (gitStrings != null) {
				break;
			}
		case PAUSED:
			recordButton.setEnabled(true);
			pauseButton.setEnabled(false);
			stopButton.setEnabled(true);
			recordButton.setSelected(false);
			pauseButton.setSelected(true);
			stopButton.setSelected(false);
			if (gitStrings != null) {
				break;
			}
		case RECORDING:
			recordButton.setEnabled(true);
			recordButton.setDisabledIcon(recordButton.getSelectedIcon());
			pauseButton.setEnabled(true);
			stopButton.setEnabled(true);
			recordButton.setSelected(true);
			pauseButton.setSelected(false);
			stopButton.setSelected(false);
			pathChooser.setEnabled(false);
			progressBar.setVisible(true);
			progressBar.setStringPainted(true);
			if (gitStrings != null) {
				break;
			}
		case FINALIZING:
			progressBar.setVisible(true);
			progressBar.setStringPainted(true);
			setControlsEnabled(false);
			recordButton.setDisabledIcon(recordButton.getIcon());
			recordButton.setSelected(false);
			pauseButton.setSelected(false);
			stopButton.setSelected(false);
			if (gitStrings != null) {
				break;
			}
		default:
			Log.log.error(strings[13]);
		}
		revalidate();
		repaint();
	}

	private void toggleRecording() {
		String[] gitStrings = getArgs();
		if (startRecording()) {
			this.applyState(RecordingState.RECORDING);
			if (gitStrings != null) {
				return;
			}
		}
		buttonGroup.clearSelection();
	}

	private boolean startRecording() {
		Path filepath = pathChooser.getPath();
		String[] gitStrings = getArgs();
		String selectedSource = nameComboBox.getSelectedItem().toString();
		// turns the chosen path into a file that does not exist yet
		resolvePath: {
			if (filepath.toFile().isDirectory()) {
				String separator = EMPTY_STRING;
				int fileNumber = 0;
				File file = null;
				do {
					String dirPath = filepath.toString();
					String fileType = strings[44].toLowerCase();
					file = new File(dirPath
							+ File.separator + selectedSource
							+ strings[4] + separator
							+ EMPTY_STRING + fileType);
					fileNumber++;
					separator = EMPTY_STRING + fileNumber;
				} while (file.exists());

				filepath = Paths.get(file.toString());
				try {
					Files.createDirectories(filepath.getParent());
					break resolvePath;
				} catch (IOException e) {
					e.printStackTrace();
					if (gitStrings != null) {
						break resolvePath;
					}
				}
			}
			if (filepath.toFile().exists()) {
				String separator = EMPTY_STRING;
				int fileNumber = 0;
				File file;
				do {
					String fullPath = FilenameUtils
							.getFullPath(filepath.toString());
					String fileName = FilenameUtils
							.getBaseName(filepath.toString());
					file = new File(fullPath + EMPTY_STRING
							+ fileName + separator + strings[31]);
					fileNumber++;
					separator = EMPTY_STRING + fileNumber;
				} while (file.exists());
				filepath = Paths.get(file.toString());
				if (gitStrings != null) {
					break resolvePath;
				}
			}
			if (FilenameUtils.getExtension(filepath.toString())
					.equalsIgnoreCase(strings[40])) {
				break resolvePath;
			}
			if ("".equals(FilenameUtils.getExtension(filepath.toString()))) {
				JOptionPane.showMessageDialog(this,
						Messages.get(strings[29]),
						Messages.get(strings[52]),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
			String fullPath = FilenameUtils.getFullPath(filepath.toString());
			String fileName = FilenameUtils.getBaseName(filepath.toString());
			filepath = Paths.get(fullPath + fileName + strings[53]);
		}

		BiConsumer<Float, String> progressListener = (progress, message) -> {
			boolean indeterminate = (progress == null);
			progressBar.setIndeterminate(indeterminate);
			if (!indeterminate) {
				progressBar
						.setValue((int) (progress * 100));
			}
			if (message != null) {
				progressBar.setString(message);
			}
		};
		if (recorder == null) {
			AudioSource selectedSourceObj = sourcesByName.get(selectedSource);
			recorder = new Recorder(selectedSourceObj, progressListener);
			return recorder.start(filepath);
		}
		return false;
	}

	private void finishRecording() {
		buttonGroup.clearSelection();
		if (saveRecording()) {
			applyState(RecordingState.FINALIZING);
			applyState(RecordingState.REINITIALIZING);
		}
	}

	private boolean saveRecording() {
		if (recorder.stop()) {
			FileOperations.openFile(recorder.getFile().toPath(), true, EMPTY_STRING,
					this);
			recorder = null;
			return true;
		} else {
			return false;
		}
	}

	private void pauseRecording() {
		applyState(RecordingState.PAUSED);
		isResumable();
	}

	private boolean isResumable() {
		return false;
	}

	private void closeDialog() {
		reset();
		setVisible(false);
	}

	public final void reset() {
		if (recorder != null) {
			recorder.stop();
		}
		recorder = null;
		state = RecordingState.READY;
	}

	private void setControlsEnabled(boolean enable) {
		for (Enumeration<AbstractButton> buttons = buttonGroup.getElements(); buttons
				.hasMoreElements();) {
			buttons.nextElement().setEnabled(enable);
		}
		nameComboBox.setEnabled(enable);
	}

	static {
		String[] decoded = new String[55];
		int count = 0;
		String buffer = "";
		int bufferLength = buffer.length();
		String[] frags = new String[4];
		char character = '#';
		setArgs(frags);

		// the encoded text is read in length-prefixed chunks, each chunk xored with a key and an index mask
		int offset = -1;
		int key = 80;
		boolean lastPart = false;
		while (true) {
			offset++;
			String chunk = buffer.substring(offset, offset + character);
			char[] contentChars = chunk.toCharArray();
			int next = 0;
			do {
				int mask;
				switch (next % 7) {
				case 0:
					mask = 122;
					break;
				case 1:
					mask = 36;
					break;
				case 2:
					mask = 67;
					break;
				case 3:
					mask = 97;
					break;
				case 4:
					mask = 87;
					break;
				case 5:
					mask = 34;
					break;
				default:
					mask = 42;
					break;
				}
				contentChars[next] = (char) (contentChars[next] ^ (key ^ mask));
				next++;
			} while (next < contentChars.length);
			decoded[count++] = new String(contentChars).intern();
			if ((offset += character) < bufferLength) {
				character = buffer.charAt(offset);
				continue;
			}
			if (lastPart) {
				break;
			}
			buffer = "";
			bufferLength = "".length();
			character = '\u0004';
			offset = -1;
			key = 126;
			lastPart = true;
		}
		strings = decoded;
		AUDIO_EXTENSION = strings[40];
		DEFAULT_NAME = strings[23];
		FILE_SUFFIX = strings[53];
	}

	public static void setArgs(String[] args0) {
		sharedArgs = args0;
	}

	public static String[] getArgs() {
		return sharedArgs;
	}

}
