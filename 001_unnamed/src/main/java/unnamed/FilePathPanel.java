package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class FilePathPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private JPanel contentPanel;
	private AppContext2 owner;
	private Session2 model = null;
	private boolean built = false;
	private boolean updating = false;
	private JTextField pathField;
	private JButton browseButton;
	private String currentText;
	private JLabel statusLabel;
	private boolean existingRequired;
	private String value = "";
	private String suffix = "";
	private String title = "";
	private String tooltip = "";

	private final EventListenerList listenerList = new EventListenerList();
	private JLabel titleLabel;
	private JPopupMenu popupMenu;
	private JMenuItem secondMenuItem;
	private JMenuItem thirdMenuItem;
	private JMenuItem firstMenuItem;

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
		pathField.setText(this.value);
		refresh();
	}

	public void addPathListener(Listenable listener) {
		listenerList.add(Listenable.class, listener);
	}

	public void removePathListener(Listenable listener) {
		listenerList.remove(Listenable.class, listener);
	}

	public Listenable[] getPathListeners() {
		return listenerList.getListeners(Listenable.class);
	}

	public FilePathPanel(JDialog dialog, AppContext2 owner, Session2 session,
						 String title, String suffix, String tooltip,
						 boolean existingRequired) {
		try {
			this.contentPanel = new JPanel();
			this.model = session;
			this.owner = owner;
			this.suffix = suffix;
			this.title = title;
			this.tooltip = tooltip;
			this.existingRequired = existingRequired;

			setLayout(new MigLayout(strings[27], strings[29], strings[20]));

			setPreferredSize(new Dimension(425, 57));

			if (!this.title.equals(""))
				this
						.contentPanel
						.setBorder(new TitledBorder(null, this.title,
								TitledBorder.LEADING, TitledBorder.TOP, null,
								null));

			popupMenu = new JPopupMenu();
			addPopup(contentPanel, popupMenu);

			firstMenuItem = new JMenuItem(strings[16]);
			popupMenu.add(firstMenuItem);

			secondMenuItem = new JMenuItem(strings[30]);
			popupMenu.add(secondMenuItem);

			thirdMenuItem = new JMenuItem(strings[12]);
			popupMenu.add(thirdMenuItem);

			contentPanel
					.setLayout(new MigLayout("",
							strings[22],
							strings[7]));
			add(contentPanel, strings[24]);

			titleLabel = new JLabel(strings[3]);
			contentPanel.add(titleLabel, strings[17]);

			statusLabel = new JLabel(strings[13]);
			contentPanel.add(statusLabel, strings[19]);

			pathField = new JTextField();
			contentPanel.add(pathField, strings[14]);
			pathField.setColumns(10);
			pathField.addKeyListener(new PathKeyListener(this));
			pathField.setToolTipText(this.tooltip);
			pathField.setFont(new Font(strings[11], Font.PLAIN, 11));
			pathField.setColumns(10);

			browseButton = new JButton();
			browseButton.setIcon(IconLoader.loadIcon(strings[26],
					strings[15], 16));
			browseButton.setMaximumSize(new Dimension(30, 30));
			browseButton.setFocusPainted(false);
			contentPanel.add(browseButton, strings[0]);
			browseButton.addActionListener(l -> {
				this.owner.beforeFileDialog();
				File help;
				ExtendedFileChooser fileChooser;
				help = new File(pathField.getText());
				fileChooser = new ExtendedFileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.setCurrentDirectory(help.getAbsoluteFile());
				fileChooser.setSelectedFile(help.getAbsoluteFile());
				fileChooser.setDialogTitle(Messages2.getString(strings[8]));
				fileChooser.setApproveButtonText(Messages2.getString(strings[4]));
				int result = fileChooser.showOpenDialog(dialog);
				dialog.requestFocus();
				switch (result) {
					case JFileChooser.APPROVE_OPTION:
						if (fileChooser.getSelectedFile() != null) {
							if (fileChooser.getSelectedFile().exists())
								help = fileChooser.getSelectedFile();
							else
								help = new File(fileChooser.getSelectedFile().getParent());
							pathField.setText(help.getAbsolutePath());
						}
						break;
				}
				fileChooser.removeAll();
				refresh();
			});

			built = true;
			UiHelper.applyPopupMenu(this.contentPanel, popupMenu);
			refresh();
		} catch (Exception e) {
			Log.log.error(e);
		}
	}

	/**
	 * @param existingRequired -
	 *            if true the file must already exist, if false its folder
	 *            must be writable
	 */
	public static Boolean validatePath(JTextField pathField,
									   JLabel statusLabel, String path, String suffix,
									   boolean existingRequired) {
		Boolean ok = null;
		Color myColor;
		String iconStr = "";
		String toolTipStr = "";
		String help = "";
		String support = "";
		File check;
		try {
			if (path.equals("")) {
				help = pathField.getText();
				if (help.endsWith(File.separator)) {
					help = help.substring(0, help.lastIndexOf(File.separator));
				}
			} else {
				help = path;
				check = new File(help);
				if (!check.exists() && help.endsWith(suffix)) {
					help = help.substring(0, help.lastIndexOf(File.separator));
				}
			}
			check = new File(help);
			statusLabel.setText(support);
			if (existingRequired) {
				check = new File(pathField.getText());
				if (check.exists()) {
					toolTipStr = Messages2.getString(strings[25]);
					iconStr = strings[2];
					myColor = Color.BLACK;
					ok = true;
				} else {
					toolTipStr = Messages2.getString(strings[21]);
					iconStr = strings[10];
					myColor = Color.RED;
					ok = false;
				}
			} else {
				if (check.canWrite()) {
					check = new File(pathField.getText());
					if (check.exists()) {
						toolTipStr = Messages2.getString(strings[6]);
						iconStr = strings[18];
						myColor = Color.BLACK;
						ok = true;
					} else {
						toolTipStr = Messages2.getString(strings[9]);
						iconStr = strings[1];
						myColor = Colors.WARNING;
						ok = false;
					}
				} else {
					toolTipStr = Messages2.getString(strings[5]);
					iconStr = strings[23];
					myColor = Color.RED;
				}
			}
			pathField.setForeground(myColor);
			statusLabel.setIcon(IconLoader.loadIcon("", iconStr, 16));
			statusLabel.setToolTipText(toolTipStr);
		} catch (Exception e) {
			Log.log.error(Log.formatException(e));
		}
		return ok;
	}

	final void refresh() {
		try {

			if (model != null)
				if ((built) && !(updating)) {
					updating = true;
					Boolean ok = false;
					currentText = pathField.getText();
					ok = validatePath(pathField, statusLabel, currentText, "",
							existingRequired);
					if ((ok == null) || (!ok))
						value = "";
					else
						value = currentText + suffix;
					pathField.setToolTipText(pathField.getText());
					TableEvent e = null;
					for (Listenable listener : getPathListeners()) {
						if (e == null)
							e = new TableEvent(this);
						listener.pathChanged(e);
					}
					updating = false;
				}
		} catch (Exception e) {
			Log.log.error(strings[28] + e.getMessage());
		}
		updating = false;
	}

	private static void addPopup(Component component, final JPopupMenu popup) {
		component.addMouseListener(new PopupListener(popup));
	}

	private static final String[] strings;

	// Decodes the string table chunk by chunk with a seed and a rotating key
	static {
		String[] decoded = new String[31];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\r';
		int position = -1;
		nextChunk:
		while (true) {
			int seed = 108;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int part = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int key;
					switch (index % 7) {
						case 0: {
							key = 48;
							break;
						}
						case 1: {
							key = 1;
							break;
						}
						case 2: {
							key = 40;
							break;
						}
						case 3: {
							key = 113;
							break;
						}
						case 4: {
							key = 29;
							break;
						}
						case 5: {
							key = 2;
							break;
						}
						default: {
							key = 74;
						}
					}
					chars[index] = ((char) (chars[index] ^ (seed ^ key)));
					index++;
				} while (index < chars.length);
				String text = new String(chars).intern();
				switch (part) {
					case 0: {
						decoded[count++] = text;
						if ((position += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(position);
							break;
						}
						strings = decoded;
						break nextChunk;
					}
					default: {
						decoded[count++] = text;
						if ((position += chunkLength) < encodedLength) {
							chunkLength = encoded.charAt(position);
							continue nextChunk;
						}
						encoded = "";
						encodedLength = "".length();
						chunkLength = '\u0006';
						position = -1;
						break;
					}
				}
				seed = 85;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				part = 0;
			}
		}
	}
}
