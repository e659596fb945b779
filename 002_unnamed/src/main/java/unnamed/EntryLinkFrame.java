/*
 * Shows a window for editing the outgoing links of one entry (`current`) inside its container
 * (`details`). The constructor stores the entry and container, then calls `buildForm`. `buildForm`
 * fills a combo box with every other entry, indexed by name in `entriesByName`. The constructor
 * then lists the entry's existing links in a table, one row per item of `entries`. Append adds the
 * chosen entry to the table and list without linking it. OK links the combo-box choice both ways
 * and hides the window. All labels, layout constraints and tooltip text are read from the
 * `strings` table built once by the static block.
 */
package unnamed;

import calendar.Settings3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * The frame is a `KeyHandler` and `MouseListener`, but both interfaces are implemented with empty
 * or do-nothing bodies.
 */
public class EntryLinkFrame extends JFrame implements KeyHandler,
		MouseListener {

	private JPanel contentPanel;
	DefaultTableModel tableModel;
	JTable table;
	Settings3 options = null;
	/**
	 * The entry whose links are edited; its container must be a `Callback`, or the cast in the
	 * constructor throws `ClassCastException`.
	 */
	private Context2 current = null;
	Callback details = null;
	/**
	 * Entries shown in the table, each added just before its row, so list index and row index stay
	 * in step for rows added here.
	 */
	ArrayList<Context2> entries = new ArrayList<Context2>();

	/**
	 * Maps each name to one entry of the container other than `current`; with duplicate names the
	 * later entry overwrites the earlier, though the combo box lists both.
	 */
	private HashMap<String, Context2> entriesByName = new HashMap<String, Context2>();

	private JTextField nameField;
	private JComboBox comboBox;

	/**
	 * Filled once by the static initializer and shared by all instances; code reads it only by
	 * fixed index.
	 */
	private static final String[] strings;

	// decodes the string table: each segment is preceded by its length and
	// every character is XORed with the block key and a rotating mask
	static {
		String[] decoded = new String[69];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		// The first segment's length is given here; each later length is read from the character
		// just before its segment.
		char segmentLength = '\f';
		int position = -1;
		// Each block has its own key, 123 for the first and 46 for the second, combined with the
		// per-character mask.
		int key = 123;
		boolean lastBlock = false;
		while (true) {
			// Starting at -1 makes the first segment begin at 0; later, this step moves past the
			// length character read at `charAt(position)`.
			position++;
			char[] chars = data.substring(position, position + segmentLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every seven characters and restarts at index 0 for each
				// segment.
				switch (index % 7) {
				case 0:
					mask = 13;
					break;
				case 1:
					mask = 8;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 121;
					break;
				case 5:
					mask = 67;
					break;
				default:
					mask = 60;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// If data remains, `position` now sits on the next length character; otherwise the
			// current block is finished.
			if ((position += segmentLength) < dataLength) {
				segmentLength = data.charAt(position);
				continue;
			}
			// Stops after the second block; after the first block it loads the second block's
			// data, length and key instead.
			if (lastBlock) {
				break;
			}
			data = "";
			dataLength = ""
					.length();
			segmentLength = 'A';
			position = -1;
			key = 46;
			lastBlock = true;
		}
		strings = decoded;
	}

	/**
	 * Returns the live list, so callers see later Append additions and any change they make
	 * reaches this frame.
	 */
	public ArrayList<Context2> getEntries() {
		return entries;
	}

	public EntryLinkFrame(String title, Settings3 options,
			Context2 entry) {
		// `options`, `current` and `details` must be set before `buildForm` runs, because it reads
		// `details` and `current`.
		this.options = options;
		this.current = entry;
		this.details = (Callback) entry
				.getContainer();
		setTitle(title);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension(700, 700));
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPanel);
		contentPanel.setLayout(new MigLayout(
				"",
				strings[1],
				strings[44]));
		{
			JPanel leftPanel = new JPanel();
			contentPanel.add(leftPanel,strings[7]);
			leftPanel
					.setLayout(new MigLayout(
							"",
							strings[1],
							strings[37]));

			addWindowFocusListener(new FocusHandler(this));

			// add form to left panel

			buildForm(leftPanel);
			// add table to content panel
			{
				JPanel panel = new JPanel();
				JScrollPane scrollPane = new JScrollPane();

				panel.setLayout(new MigLayout(
						"",
						strings[1],
						strings[37]));

				panel.setBorder(new TitledBorder(new EtchedBorder(
						EtchedBorder.LOWERED, Color.DARK_GRAY, null),
						strings[60],
						TitledBorder.CENTER, TitledBorder.TOP, null, null));

				panel.add(scrollPane,
						strings[7]);

				contentPanel
						.add(
								panel,
								strings[11]);

				// the table

				final Object[] columnNames = new Object[] {
						strings[32],
						strings[14],
						strings[64],
						strings[23],
						strings[53],
						strings[61],
						strings[39],
						strings[4] };

				// Eight column names; each row built below holds eight values in the same order:
				// id, name, group name, state description, value, comment, start text, end text.
				tableModel = new RowModel(this, null, columnNames);

				if (current.getLinks()
						.size() > 0) {

					for (Keyframe2 entryLink : current.getLinks()) {

						// Every link must be a `Context2`, or this cast throws.
						Context2 eli = (Context2) entryLink;
						entries.add(eli);
						final Object[] row = new Object[] {
								eli.getId(),
								eli.getName(),
								eli.getGroup()
										.getName(),
								eli.getState().getDescription(),
								eli.getValue(),
								eli.getComment(),
								eli.getStartText(strings[26]),
								eli.getEndText(strings[26]) };

						tableModel.addRow(row);
					}
				}

				table = new RecordTable(this,
						tableModel);

				scrollPane.setViewportView(table);

				// Table clicks are handled by `TableMouseHandler`; the frame's own mouse methods
				// do nothing.
				table.addMouseListener(new TableMouseHandler(this));
			}

			JPanel panel = new JPanel();
			contentPanel.add(panel,
					strings[48]);

			JButton btnOk = new JButton(
					strings[45]);

			// Links only the combo-box choice, not rows added with Append, and records the
			// back-link so the relation exists in both directions. An empty or unknown selection
			// skips linking, but the window still hides.
			btnOk.addActionListener(e -> {
				String name = (String) comboBox
						.getSelectedItem();

				Context2 key = entriesByName.get(name);

				if (null != key) {
					current.addLink(key);
					key.getBacklinks().add(
							current);
				}

				setVisible(false);
			});

			panel.setLayout(new MigLayout(
					"",
					strings[0],
					strings[8]));

			panel.add(btnOk,
					strings[35]);

			JButton btnCancel = new JButton(
					strings[68]);

			btnCancel.addActionListener(e -> {
				setVisible(false);
			});

			panel.add(
					btnCancel,
					strings[66]);

			// One string serves as the button's name, mnemonic and text.
			String name = strings[2];
			String infotip = strings[13];

			String iconName = null;
			String text = name;
			String mnemonic = name;
			String toolTip = infotip;
			Messages messages = new Messages(
					null, describe());

			int keycode = 32;

			JButton button = ButtonFactory.createButton(
					null, name, mnemonic, text, name,
					toolTip, iconName, new ActionHandler(this,
							""),
					messages, keycode);

			button.setSelected(false);

			panel.add(button,
					strings[49]);
		}
	}

	/**
	 * Builds the tooltip by joining fixed fragments in a fixed order; `infotip` is never null
	 * here, so the wrapped fragment is always included.
	 */
	public String describe() {
		String infotip = strings[29];
		String toolTip = strings[62] + strings[47];

		if (null != infotip) {
			toolTip += strings[24]
					+ infotip
					+ strings[34];
		}

		toolTip += strings[51];

		toolTip += strings[46];

		toolTip += strings[52];

		toolTip += strings[38];

		toolTip += strings[20];

		toolTip += strings[40];

		toolTip += strings[41];

		toolTip += strings[5];

		toolTip += strings[16];

		toolTip += strings[9];

		toolTip += strings[25];

		toolTip += strings[5];

		toolTip += strings[65];

		toolTip += strings[67];

		toolTip += strings[30];

		toolTip += strings[5];

		toolTip += strings[63];

		toolTip += strings[17];

		toolTip += strings[5];

		toolTip += strings[15];

		toolTip += strings[21];

		toolTip += strings[5];

		toolTip += strings[54];

		toolTip += strings[36];

		return toolTip;
	}

	private void buildForm(JPanel mainPanel) {
		String n = null;
		// Sized one less than the container's entry count, so `current` must appear in that list
		// exactly once; with five entries the other four fill slots 0 to 3.
		final String[] options = new String[details.getAllEntries()
				.size() - 1];
		int i = 0;

		for (Keyframe2 entry : details
				.getAllEntries()) {

			Context2 eh = (Context2) entry;
			// Compares by identity, so only the very object being edited is left out.
			if (eh != current) {
				options[i] = eh.getName();
				entriesByName.put(
						eh.getName(), eh);
				i++;
			}
		}

		// add additional controls to main panel
		JPanel panel = new JPanel();

		panel.setLayout(new MigLayout(
				"",
				strings[6],
				strings[31]));

		panel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings[3],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));

		mainPanel.add(
				panel,
				strings[43]);

		panel.add(new JLabel(
				strings[42]),
				strings[59]);

		nameField = new JTextField();
		nameField.setText(current.getName());
		panel.add(nameField,
				strings[22]);
		nameField.setColumns(10);

		JPanel panelB = new JPanel();
		panelB.setLayout(new MigLayout(
				"",
				strings[1],
				strings[37]));
		panelB.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED, Color.DARK_GRAY, null),
				strings[56],
				TitledBorder.CENTER, TitledBorder.TOP, null, null));
		mainPanel.add(
				panelB,
				strings[12]);

		panelB.add(new JLabel(
				strings[10]),
				strings[27]);

		// With no other entries the combo box starts empty; its selection is then null, and the
		// lookups in Append and OK find nothing.
		final JComboBox comboBox = (null != options && options.length > 0) ? new JComboBox(
				options) : new JComboBox();

		// Kept in the field so the OK listener built in the constructor reads this same box.
		this.comboBox = comboBox;

		comboBox.addActionListener(e -> {
		});

		panelB.add(
				comboBox,
				strings[18]);

		JButton btnNew = new JButton(
				strings[28]);

		btnNew.addActionListener((e) -> {
		});

		panelB.add(btnNew,
				strings[33]);

		JButton btnAppend = new JButton(
				strings[50]);

		// Appends to the table and `entries` without calling `addLink`, and does not check for
		// duplicates, so the same entry can be appended more than once.
		btnAppend.addActionListener(e -> {
			String name = (String) comboBox
					.getSelectedItem();

			Context2 entry = entriesByName.get(name);

			// nothing selected or unknown name
			if (null == entry) {
				return;
			}

			entries.add(entry);

			final Object[] row = new Object[] {
					entry.getId(), entry.getName(),
					entry.getGroup().getName(),
					entry.getState().getDescription(),
					entry.getValue(), entry.getComment(),
					entry.getStartText(strings[19]),
					entry.getEndText(strings[26]) };

			tableModel.addRow(row);
		});

		panelB.add(
				btnAppend,
				strings[55]);

		JSeparator separator = new JSeparator();
		panelB.add(
				separator,
				strings[57]);

		JSeparator separator_1 = new JSeparator();
		panelB.add(
				separator_1,
				strings[58]);
	}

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
	 * Reports every key as not handled.
	 */
	@Override
	public boolean handleKey(KeyEvent e) {
		return false;
	}
}
