/*
 * Builds a Swing frame that shows a project's name above a table with one row per account, plus OK
 * and Cancel buttons that only hide the frame. The constructor stores the given context and
 * project, adds a focus listener, and fills a RowTableModel shown through EntryTable. Layout
 * constraints, column headers and captions are read from the static labels array, which the static
 * initializer fills before any instance exists. A static ready flag is shared by all instances and
 * is set to false at class load.
 */
package unnamed;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Main Window
 */
public class MainWindow4 extends JFrame implements KeyHandler, MouseListener {
	private JPanel contentPanel;
	private JTextField searchField;
	private JTable table;
	private AppContext3 model = null;
	private Item2 project = null;
	private DefaultTableModel tableModel;

	/**
	 * Both maps start empty and this class never writes to them, so anything stored in them comes
	 * from callers using the getters.
	 */
	private HashMap<String, Layer> itemsByKey = new HashMap<String, Layer>();
	private HashMap<String, Item2> groupsByKey = new HashMap<String, Item2>();

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Runs MainTask on the Swing event dispatch thread, so building the window happens on that
		// thread rather than on the main thread.
		EventQueue.invokeLater(new MainTask());
	}

	/**
	 * @return the model
	 */
	public AppContext3 getModel() {
		return model;
	}

	/**
	 * @param markers
	 *            the model to set
	 */
	public void setModel(AppContext3 markers) {
		this.model = markers;
	}

	/**
	 * @return the itemsByKey
	 */
	public HashMap<String, Layer> getItemsByKey() {
		return itemsByKey;
	}

	/**
	 * @return the groupsByKey
	 */
	public HashMap<String, Item2> getGroupsByKey() {
		return groupsByKey;
	}

	/**
	 * The model is null until the constructor or setModel assigns it, so calling this earlier
	 * throws NullPointerException.
	 */
	public List<Marker> getRows() {
		return model.getMarkers();
	}

	/**
	 * Create the dialog.
	 */
	public MainWindow4(AppContext3 appModel, Item2 appProject) {
		// Every labels index used in this class, up to 0x16 (22), must fall inside the 23-slot
		// array the static initializer fills.
		setTitle(MainWindow4.labels[0x04]);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout("", MainWindow4.labels[0x12], MainWindow4.labels[0x0a]));
		this.addWindowFocusListener(new FocusRefresher(this, appModel));

		this.model = appModel;
		this.project = appProject;

		{
			JPanel panel = new JPanel();
			contentPanel.add(panel, MainWindow4.labels[0x08]);
			panel.setLayout(new MigLayout("", MainWindow4.labels[0x0f], MainWindow4.labels[0x0e]));
			// The project must be non-null, because its name is read at once.
			JLabel projectTitle = new JLabel(project.getName());
			panel.add(projectTitle, MainWindow4.labels[0x03]);
		}

		{
			JScrollPane scrollPane = new JScrollPane();
			contentPanel.add(scrollPane, MainWindow4.labels[0]);
			// This replaces the empty padding border set earlier on the content panel; the scroll
			// pane keeps its own default border.
			contentPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), "", TitledBorder.CENTER, TitledBorder.TOP, null, null));
			final Object[] columnNames = new Object[] { MainWindow4.labels[0x07], MainWindow4.labels[0x14], MainWindow4.labels[0x09], MainWindow4.labels[0x13], MainWindow4.labels[0x10],
					MainWindow4.labels[0x11], MainWindow4.labels[0x16], MainWindow4.labels[0x05] };
			// With null data the model starts with no rows. The eight headers match the row layout
			// built below: id, x, y, z, angle, name, duration and note.
			tableModel = new RowTableModel(this, null, columnNames);
			EntryTable tableformat = new EntryTable(this, tableModel);
			table = tableformat;
			for (Account account : project.getAccounts()) {
				int rowId = account.getId();
				double col0 = account.getPosition().x;
				double col1 = account.getPosition().y;
				double col2 = account.getPosition().z;
				double col3 = account.getAngle();
				String col4 = account.getName();
				long col5 = account.getDuration();
				String col6 = account.getNote();

				// Converts radians to degrees; for example an angle of Math.PI / 2 gives 90.0.
				double teta = col3 * 180d / Math.PI;
				Object humanTime = TimeFormat.formatDuration(col5);
				Object[] rowData = new Object[] { rowId, col0, col1, col2, teta, col4, humanTime, col6 };
				tableModel.addRow(rowData);
			}
			scrollPane.setViewportView(table);
			// Clicks on rows go to RowClickListener, because the frame's own MouseListener methods
			// do nothing.
			table.addMouseListener(new RowClickListener(this));
		}

		{
			JPanel buttonPane = new JPanel();
			contentPanel.add(buttonPane, MainWindow4.labels[0x01]);

			{
				JButton okButton = new JButton(MainWindow4.labels[0x02]);
				// OK and Cancel both just hide the frame: neither disposes it nor commits or
				// discards any data.
				okButton.addActionListener((ActionEvent e) -> {
					setVisible(false);
				});
				// The layout is set on the button pane before either button is added, so the
				// constraint strings are applied to both buttons.
				buttonPane.setLayout(new MigLayout("", MainWindow4.labels[0x06], MainWindow4.labels[0x0d]));
				buttonPane.add(okButton, MainWindow4.labels[0x0c]);
			}
			{
				JButton cancelButton = new JButton(MainWindow4.labels[0x0b]);
				cancelButton.addActionListener((ActionEvent e) -> {
					setVisible(false);
				});
				buttonPane.add(cancelButton, MainWindow4.labels[0x15]);
			}
		}
	}

	@Override
	public boolean handleKey(KeyEvent e) {
		// Both branches only break, so every key gives true.
		switch (e.getKeyCode()) {
		case KeyEvent.VK_CONTROL: {
			break;
		}
		default: {
			break;
		}
		}
		return true;
	}

	/**
	 * These handlers are empty, and this class never registers itself as a mouse listener.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * @param ready
	 *            the ready to set
	 */
	public static void setReady(boolean ready) {
		MainWindow4.ready = ready;
	}

	public static boolean isReady() {
		return ready;
	}

	public static boolean isNotReady() {
		if (isReady()) {
			return false;
		}
		return true;
	}

	private static boolean ready;
	private static final String[] labels;

	// Resets the ready flag and decodes the label table chunk by chunk.
	static {
		// Each decoded chunk fills the next slot. More than 23 chunks would throw
		// ArrayIndexOutOfBoundsException.
		String[] decoded = new String[23];
		int decodedCount = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		// The first chunk length comes from this literal; '\r' is the char value 13. Each later
		// length is read from the encoded text just before its chunk.
		char chunkLength = '\r';
		setReady(false);
		int offset = -1;
		// Each pass moves past the length character at offset and takes the next chunkLength
		// characters as a chunk, so the text is a run of chunks, each prefixed by its length.
		outer: while (true) {
			int seed = 14;
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				int currentStage = stage;
				int stageCopy = stage;
				char[] chunkChars = chunk.toCharArray();
				int charCount = chunkChars.length;
				int index = 0;
				int limit = charCount;
				char[] chars = chunkChars;
				int currentSeed = seed;
				int checkDone;
				// With two or more characters, the completion check runs before the first
				// character is transformed; with fewer, one character is transformed first.
				if (charCount <= 1) {
					checkDone = 0;
				} else {
					checkDone = 1;
				}
				while (true) {
					if (checkDone != 0) {
						int limitCopy = limit;
						char[] charsCopy = chars;
						int seedCopy = currentSeed;
						limit = limitCopy;
						if (limitCopy <= index) {
							String value = new String(chars).intern();
							int remaining = limit;
							// Stage -1 handles the first encoded text and stage 0 the second. Each
							// stage stores the decoded chunk, then either moves on to the next
							// chunk or ends that text.
							switch (currentStage) {
							case 0:
								decoded[decodedCount++] = value;
								if ((offset += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(offset);
									break;
								}
								// labels is final, so this single assignment happens only after
								// the second stage reaches its end.
								labels = decoded;
								break outer;
							default:
								decoded[decodedCount++] = value;
								if ((offset += chunkLength) < encodedLength) {
									chunkLength = encoded.charAt(offset);
									continue outer;
								}
								// When the first text runs out, decoding switches to a second
								// text, with a first chunk length of 31 and a seed of 8 in place
								// of 14.
								encoded = "";
								encodedLength = ""
										.length();
								chunkLength = '\u001f';
								offset = -1;
								break;
							}
							seed = 8;
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}
						checkDone = 0;
						continue;
					}
					int mixSeed = currentSeed;
					char[] target = chars;
					int position = index;
					while (true) {
						char[] targetChars = target;
						int targetIndex = position;
						int mask = mixSeed;
						char original = target[position];
						int key;
						// The key repeats every seven characters according to the position in the
						// chunk. Each character is XORed with the seed XORed with that key.
						switch (index % 7) {
						case 0:
							key = 106;
							break;
						case 1:
							key = 19;
							break;
						case 2:
							key = 127;
							break;
						case 3:
							key = 43;
							break;
						case 4:
							key = 22;
							break;
						case 5:
							key = 15;
							break;
						default:
							key = 24;
							break;
						}
						targetChars[targetIndex] = (char) (original ^ (mask ^ key));
						index++;
						// The seed is always 14 or 8, never zero, so after each character control
						// returns to the completion check.
						if (currentSeed != 0) {
							checkDone = 1;
							break;
						}
						mixSeed = currentSeed;
						target = chars;
						position = currentSeed;
					}
				}
			}
		}
	}
}
