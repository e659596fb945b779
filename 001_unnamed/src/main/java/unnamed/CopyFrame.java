package unnamed;

import java.awt.EventQueue;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.miginfocom.swing.MigLayout;

public class CopyFrame extends JFrame {

	private static final long serialVersionUID = 6799445635809230958L;
	private JPanel contentPane;
	private JTextField sourceField;
	private JTextField targetField;
	private JButton copyButton;
	private ExtendedFileChooser sourceChooser;
	private ExtendedFileChooser targetChooser;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new AppLauncher2());
	}

	/**
	 * Create the frame.
	 */
	public CopyFrame() {
		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 233);
		contentPane = new JPanel();
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		contentPane.setLayout(new MigLayout("", strings[3], strings[4]));

		JLabel sourceLabel = new JLabel(strings[36]);
		contentPane.add(sourceLabel, strings[16]);

		sourceField = new JTextField();
		contentPane.add(sourceField, strings[7]);
		sourceField.setColumns(10);

		JButton sourceButton = new JButton(strings[35]);
		contentPane.add(sourceButton, strings[22]);

		JLabel targetLabel = new JLabel(strings[0]);
		contentPane.add(targetLabel, strings[11]);

		targetField = new JTextField();
		contentPane.add(targetField, strings[2]);
		targetField.setColumns(10);

		JButton targetButton = new JButton(strings[28]);
		String[] flags = Settings5.getFlags();
		contentPane.add(targetButton, strings[34]);

		copyButton = new JButton(strings[17]);
		copyButton.setEnabled(false);
		contentPane.add(copyButton, strings[21]);

		JButton exitButton = new JButton(strings[8]);
		contentPane.add(exitButton, strings[29]);

		sourceChooser = new ExtendedFileChooser();
		sourceChooser.setFileSelectionMode(ExtendedFileChooser.DIRECTORIES_ONLY);
		sourceChooser.setDialogTitle(strings[27]);
		FileNameExtensionFilter sourceFilter = new FileNameExtensionFilter(strings[12], strings[20]);
		sourceChooser.setFileFilter(sourceFilter);

		targetChooser = new ExtendedFileChooser();
		targetChooser.setFileSelectionMode(ExtendedFileChooser.FILES_ONLY);
		targetChooser.setDialogTitle(strings[18]);
		FileNameExtensionFilter targetFilter = new FileNameExtensionFilter(strings[19], strings[9]);
		targetChooser.setFileFilter(targetFilter);
		targetChooser.setSelectedFile(new File(strings[33] + DateFormats.formatTimestamp(strings[24]) + strings[32]));

		sourceButton.addActionListener(t -> chooseSource());

		targetButton.addActionListener(t -> chooseTarget());

		copyButton.addActionListener(t -> FileCopier.copy(new String[] { sourceField.getText(), targetField.getText() }));

		exitButton.addActionListener(t -> {
			Log.log.info(strings[30]);
			this.setVisible(false);
			System.exit(2);
		});
		if (flags == null) {
			Settings5.setFlags(new String[3]);
		}
	}

	private void chooseTarget() {
		String[] flags = Settings5.getFlags();
		Log.log.info(strings[25]);
		int returnVal = targetChooser.showOpenDialog(CopyFrame.this);
		this.requestFocus();
		switch (returnVal) {
		case ExtendedFileChooser.CANCEL_OPTION:
			Log.log.info(strings[10]);
			Log.log.error(strings[26]);
			break;
		case ExtendedFileChooser.APPROVE_OPTION:
			if (targetChooser.getSelectedFile() != null) {
				targetField.setText(targetChooser.getSelectedFile().getAbsolutePath());
				if (!targetField.getText().endsWith(strings[32])) {
					targetField.setText(targetField.getText() + strings[32]);
					Log.log.info(strings[6] + targetField.getText());
				}
				if (!sourceField.getText().equals("") && !targetField.getText().equals("")) {
					copyButton.setEnabled(true);
					Log.log.info(strings[1]);
					if (flags == null) {
						Log.log.info(strings[10]);
						Log.log.error(strings[26]);
					}
				}
			}
			break;
		case ExtendedFileChooser.ERROR_OPTION:
			Log.log.error(strings[26]);
			break;
		}
	}

	private void chooseSource() {
		int returnVal = sourceChooser.showOpenDialog(CopyFrame.this);
		String[] flags = Settings5.getFlags();
		this.requestFocus();
		switch (returnVal) {
		case ExtendedFileChooser.CANCEL_OPTION:
			Log.log.info(strings[15]);
			Log.log.error(strings[14]);
			break;
		case ExtendedFileChooser.APPROVE_OPTION:
			if (sourceChooser.getSelectedFile() != null) {
				sourceField.setText(sourceChooser.getSelectedFile().getAbsolutePath());
				Log.log.info(strings[13] + sourceField.getText());
				targetField.setText(sourceField.getText().substring(0, sourceField.getText().lastIndexOf('\\'))
						+ strings[5] + DateFormats.formatTimestamp(strings[37]) + strings[31]);
				Log.log.info(strings[23] + targetField.getText());
				if (!sourceField.getText().equals("") && !targetField.getText().equals("")) {
					copyButton.setEnabled(true);
					if (flags == null) {
						Log.log.info(strings[15]);
						Log.log.error(strings[14]);
					}
				}
			}
			break;
		case ExtendedFileChooser.ERROR_OPTION:
			Log.log.error(strings[14]);
			break;
		}
	}

	private static final String[] strings;

	// Decodes the XOR-encoded string table used by this frame.
	static {
		String[] decoded = new String[38];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char chunkLength = '\u000f';
		int position = -1;
		nextChunk: while (true) {
			int key = 93;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int section = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int charIndex = 0;
				do {
					int mask;
					switch (charIndex % 7) {
					case 0:
						mask = 69;
						break;
					case 1:
						mask = 88;
						break;
					case 2:
						mask = 24;
						break;
					case 3:
						mask = 35;
						break;
					case 4:
						mask = 81;
						break;
					case 5:
						mask = 107;
						break;
					default:
						mask = 127;
						break;
					}
					chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
					charIndex++;
				} while (charIndex < chars.length);
				String value = new String(chars).intern();
				switch (section) {
				case 0:
					decoded[count++] = value;
					if ((position += chunkLength) < packedLength) {
						chunkLength = packed.charAt(position);
						break;
					}
					strings = decoded;
					break nextChunk;
				default:
					decoded[count++] = value;
					if ((position += chunkLength) < packedLength) {
						chunkLength = packed.charAt(position);
						continue nextChunk;
					}
					packed = "";
					packedLength = ""
							.length();
					chunkLength = '\u0010';
					position = -1;
					break;
				}
				key = 125;
				position++;
				chunk = packed.substring(position, position + chunkLength);
				section = 0;
			}
		}
	}

}
