/*
 * Shows the absence records of one timesheet (a Context2) in a Swing frame and lets the user add
 * new ones. The constructor reads the session, event bus and employee from its collaborators and
 * lays out nested MigLayout panels. build() must be called afterwards to fill the input, options
 * and list panels and the button row. The options panel's OK button builds an Absence from the
 * note field, the active checkbox and the two date pickers, then appends it both to the
 * timesheet's absence list and to the table model. Labels, titles and layout constraints are read
 * from the static strings table, which the static initializer fills.
 */
package unnamed;

import calendar.Settings3;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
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
 * Frame acting as the key handler passed around by the application; its own MouseListener methods
 * are empty, so table clicks go through TableMouseHandler instead.
 */
public class AbsenceEditor extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
	private JTextField textField;
	protected JTable table;
	protected Settings3 session = null;
	protected EventBus store = null;
	protected DefaultTableModel tableModel;
	protected MainWindow5 provider;
	protected Callback employee;
	protected Context2 timesheet;
	/**
	 * Exposed through getRecordCache; nothing in this class puts entries into it.
	 */
	protected HashMap<String,Context2> recordCache = new HashMap();
	protected JComboBox typeBox;
	protected JTextField nameField;
	protected DateTimeDialog fromPicker;
	protected DateTimeDialog toPicker;
	protected JTextField noteField;
	protected JPanel buttonPanel = new JPanel();
	protected JPanel inputPanel;
	protected JPanel optionsPanel;
	protected JPanel listPanel;
	protected JScrollPane scrollPane;
	protected JPanel sectionPanel;
	private JScrollPane rootScroll;
	protected JCheckBox activeBox;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
        // Starts the application by posting an AppLauncher2 task to the Swing event dispatch
        // thread.
        EventQueue.invokeLater(new AppLauncher2());
	}

	public Settings3 getSession() {
		return session;
	}

	public void setSession(Settings3 session) {
		this.session = session;
	}

	public HashMap<String, Context2> getRecordCache() {
		return recordCache;
	}

	public List<Callback> getItems() {
		// Delegates to the session, so it needs the session that the constructor or setSession
		// supplied.
		return session.getItems();
	}

	/**
	 * Create the frame.
	 */
	public AbsenceEditor(String title, MainWindow5 provider, Context2 timesheet) {
		/*
		 * == Create the main window components ==
		 */
		this.provider = provider;
		// The provider must not be null, and its controller must not be null either, because the
		// event bus is read from it on the next line.
		this.session = this.provider.getController();
		this.store = session.getEventBus();
		this.timesheet = timesheet;
		// The employee is taken from the timesheet's container; with a null timesheet it stays
		// null and the pickers below get no starting time.
		if(this.timesheet != null) {
			this.employee = (Callback) timesheet.getContainer();
		}
		this.setTitle(title);
		this.setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		rootScroll = new JScrollPane(contentPanel);
		setContentPane(rootScroll);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new MigLayout("", strings[3], strings[42]));
		// Create the date pickers
		if(employee != null) {
			// Both pickers start at the employee's current calendar time, so an unchanged range
			// has zero length.
			fromPicker = new DateTimeDialog(2, employee.getCalendar().getTime(),false);
			toPicker = new DateTimeDialog(2, employee.getCalendar().getTime(),false);
		} else {
			fromPicker = new DateTimeDialog(2,false);
			toPicker = new DateTimeDialog(2, false);
		}
		// sectionPanel holds the input, options and list panels. The list panel's scroll pane
		// stays empty until buildTable sets the table as its view.
		sectionPanel = new JPanel();
		contentPanel.add(sectionPanel,strings[59]);
		sectionPanel.setLayout(new MigLayout("", strings[39], strings[63]));
		inputPanel = new JPanel();
		inputPanel.setLayout(new MigLayout("", strings[39], strings[16]));
		inputPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[19], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		sectionPanel.add(inputPanel,strings[6]);
		optionsPanel = new JPanel();
		optionsPanel.setLayout(new MigLayout("", strings[39], strings[16]));
		optionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[47], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		sectionPanel.add(optionsPanel,strings[0]);
		listPanel = new JPanel();
		listPanel.setLayout(new MigLayout("", strings[39], strings[16]));
		listPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[34], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		scrollPane = new JScrollPane();
		listPanel.add(scrollPane,strings[6]);
		sectionPanel.add(listPanel,strings[57]);
		// The button panel is added here and added again in buildButtons. Adding a child to the
		// same container again replaces its earlier constraint.
		buttonPanel.setLayout(new MigLayout("", strings[22], strings[24]));
		contentPanel.add(buttonPanel,strings[30]);
		addWindowFocusListener(new FocusHandler(this));
		validate();
		repaint(50);
	}

	/**
	 * Order matters: buildTable needs the scroll pane from the constructor, and the buttons go
	 * into the panel created as a field.
	 */
	public void build() {
		buildPanels();
		buildButtons();
	}

	protected void buildPanels() {
		// Build the contents of the input, options and overview panels
		buildInputPanel();
		buildOptionsPanel();
		buildTable();
	}

	protected void buildInputPanel() {
		JLabel lblFrom = new JLabel(strings[29]);
		inputPanel.add(lblFrom,strings[7]);

		nameField = new JTextField();
		nameField.setText(this.timesheet != null ? this.timesheet.getName() : "");
		inputPanel.add(nameField,strings[51]);
		nameField.setColumns(10);
	}

	protected void buildOptionsPanel() {
		JLabel lblNaam = new JLabel(strings[53]);
		optionsPanel.add(lblNaam,strings[10]);

		noteField = new JTextField();
		noteField.setText("");
		optionsPanel.add(noteField,strings[44]);
		noteField.setColumns(10);

		JPanel datePickers = new JPanel();
		datePickers.setLayout(new MigLayout("", strings[39], strings[16]));

		JLabel lblOpties = new JLabel(strings[8]);
		optionsPanel.add(lblOpties,strings[36]);

		activeBox = new JCheckBox(strings[26], true);
        optionsPanel.add(activeBox,strings[72]);

		// PanelToggler receives the checkbox's action events together with the panel that holds
		// the From and To buttons.
		activeBox.addActionListener(new PanelToggler(this, datePickers));

		JButton btnFrom = new JButton(strings[48]);
		btnFrom.addActionListener(e -> fromPicker.setVisible(true));

		datePickers.add(btnFrom,strings[67]);

		JButton btnTo = new JButton(strings[9]);
		btnTo.addActionListener(e -> toPicker.setVisible(true));

		datePickers.add(btnTo,strings[31]);

		JButton btnOk = new JButton(strings[20]);
		// Reads all inputs when the button is clicked, not when the panel is built, so later edits
		// to the note or pickers are used.
		btnOk.addActionListener(e -> {
			String name = noteField.getText();
			boolean active = activeBox.isSelected();
			Date dateFrom = fromPicker.getDate();
			Date dateTo = toPicker.getDate();
			long diffInMillisec = dateTo.getTime() - dateFrom.getTime();

			// The id is the list size plus one. With three stored absences the new record gets
			// "4". The third argument is the timesheet calendar's time in milliseconds.
			Absence record = new Absence(
			    String.valueOf(timesheet.getAbsences().size() + 1),
			    name,
			    timesheet.getCalendar().getTimeInMillis(),
			    active,
			    dateFrom.getTime(),
			    dateTo.getTime()
			);

			// The record goes into the timesheet first and then gets a matching row, so table rows
			// stay in list order.
			timesheet.getAbsences().add(record);
			tableModel.addRow(new Object[]{
			    record.getId(),
			    record.getNote(),
			    TimeFormat.formatDuration(record.getDuration()),
			    DateFormats.format(new Date(record.getFrom()), strings[40]),
			    DateFormats.format(new Date(record.getTo()), strings[40])
			});
		});

		optionsPanel.add(btnOk,strings[49]);

		JSeparator separator = new JSeparator();
		optionsPanel.add(separator,strings[37]);

		JSeparator separator_1 = new JSeparator();
		optionsPanel.add(separator_1,strings[68]);
	}

	/**
	 * The model must exist before loadRows fills it and before RecordTable is created on it.
	 */
	protected void buildTable() {
		Object columnNames[] = columnNames();
		tableModel = new RecordTableModel(this, null, columnNames);
		loadRows();

		table = new RecordTable(this, tableModel);

		scrollPane.setViewportView(table);
		attachListeners();
	}

	protected void attachListeners() {
		table.addMouseListener(new TableMouseHandler(this));
	}

	protected void loadRows() {
		// Copies each stored absence into one row, in list order. The five values match the five
		// columns from columnNames.
		if (timesheet.getAbsences().size() > 0) {
			for (Absence record : timesheet.getAbsences()) {
				Object row[] = new Object[] {
						record.getId(),
						record.getNote(),
						TimeFormat.formatDuration(record.getDuration()),
                        DateFormats.format(new Date(record.getFrom()), strings[14]),
                        DateFormats.format(new Date(record.getTo()), strings[40]),
				};
				tableModel.addRow(row);
			}
		}
	}

	/**
	 * Five column headers. Rows built in loadRows and in the OK handler must keep this order.
	 */
	protected Object[] columnNames() {
		return new Object[] {
				strings[43], strings[70], strings[45], strings[18], strings[11]
		};
	}

	/**
	 * Re-adds the button panel with its final constraint, then fills it.
	 */
	protected void buildButtons() {
		contentPanel.add(buttonPanel,strings[23]);
		// Buttons that hide the frame
		buildActionButtons();
		// Calendar picker button
		buildPickerButton();
	}

	/**
	 * OK and Cancel both only hide the frame. Absences already added through the options panel
	 * stay in the timesheet.
	 */
	protected void buildActionButtons() {
		JButton okButton = new JButton(strings[35]);
		okButton.addActionListener(e -> AbsenceEditor.this.setVisible(false));
		buttonPanel.add(okButton,strings[33]);

		JButton cancelButton = new JButton(strings[28]);
		cancelButton.addActionListener(e -> AbsenceEditor.this.setVisible(false));
		buttonPanel.add(cancelButton,strings[4]);
	}

	private void buildPickerButton() {
		String title = "";
		String captionKey = "";
		int x = 32;
		String labelText = strings[38];
		String tooltip = strings[64];
		// The help text from describe() is wrapped in Messages and handed to the button factory
		// along with an ActionHandler bound to this frame.
		Messages messages = new Messages(null, describe());
		JButton pickerButton = ButtonFactory.createButton(
			null,
			labelText,
            labelText,
            labelText,
            labelText,
            tooltip,
            null,
            new ActionHandler(this, ""),
            messages,
			x
		);
		pickerButton.setSelected(false);
		buttonPanel.add(pickerButton,strings[55]);
	}

	/**
	 * Builds the help text by joining table entries. The optional section part is inserted only
	 * when its entry is not null.
	 */
	public String describe() {
		String section = strings[32];
		String txt = strings[27] + strings[25];
		if (section != null) {
			txt = txt + strings[2] + section + strings[13];
		}
		txt = txt +
				strings[66] +
				strings[41] +
				strings[46] +
				strings[5] +
				strings[60] +
				strings[61] +
				strings[54] +
				strings[69] +
				strings[52] +
				strings[12] +
				strings[71] +
				strings[69] +
				strings[21] +
				strings[50] +
				strings[1] +
				strings[69] +
				strings[17] +
				strings[56] +
				strings[69] +
				strings[65] +
				strings[62] +
				strings[69] +
				strings[58] +
				strings[15];
		return txt;
	}

	@Override
	public boolean handleKey(KeyEvent evt) {
		int keyCode = evt.getKeyCode();
		switch (keyCode) {
		case KeyEvent.VK_CONTROL:
			break;
		default:
		}
		return true;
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
     * Set once by the static initializer to a two-element array.
     */
    public static void setFlags(int[] flags) {
        AbsenceEditor.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }

    private static int[] flags;

    private static final String[] strings;

    // Decodes the string table used by this class
    static {
        // Holds 73 decoded entries, which covers the highest index, 72, used in the class.
        String[] decoded = new String[73];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        final int[] flags = new int[2];
        char partLength = '\r';
        setFlags(flags);
        int index = -1;
        outer:
        while (true) {
            // Each part is preceded by one character giving its length. The index is moved onto
            // that part, decoded, then advanced past it to the next length character.
            int key = 51;
            index++;
            String part = data.substring(index, index + partLength);
            int stage = -1;
            while (true) {
                char[] charArray = part.toCharArray();
                int i = 0;
                do {
                	int mask;
                	// Chooses a mask by position, cycling through seven values, so positions 0 and
                	// 7 use the same mask.
                	switch (i % 7)
                    {
                        case 0:
                        {
                        	mask = 2;
                            break;
                        }
                        case 1:
                        {
                        	mask = 62;
                            break;
                        }
                        case 2:
                        {
                        	mask = 112;
                            break;
                        }
                        case 3:
                        {
                        	mask = 4;
                            break;
                        }
                        case 4:
                        {
                        	mask = 13;
                            break;
                        }
                        case 5:
                        {
                        	mask = 97;
                            break;
                        }
                        default:
                        {
                        	mask = 90;
                            break;
                        }
                    }
                    // Each char is XORed with key ^ mask. For example, at position 1 with key 51
                    // and mask 62, 51 ^ 62 = 13, so that char is XORed with 13.
                    charArray[i] = (char) (charArray[i] ^ (key ^ mask));
                    i++;
                } while (i < charArray.length);
                // Decoded values are interned, so equal entries share one String instance.
                String value = new String(charArray).intern();
                switch (stage) {
                    case 0:
                        // Second pass: stores the value, and once its segment is used up it
                        // publishes the table and leaves both loops.
                        decoded[count++] = value;
                        if ((index += partLength) < dataLength) {
                            partLength = data.charAt(index);
                            break;
                        }
                        // The only assignment of the final strings field. It happens after every
                        // entry has been stored.
                        strings = decoded;
                        break outer;
                    default:
                        // First pass: after each value it restarts the outer loop with key 51
                        // while its segment lasts.
                        decoded[count++] = value;
                        if ((index += partLength) < dataLength) {
                            partLength = data.charAt(index);
                            continue outer;
                        }
                        // At the end of the first segment, data, its length, the next part length
                        // and the index are reset. This sends decoding into the second pass.
                        data = "";
                        dataLength = data.length();
                        partLength = 'S';
                        index = -1;
                        break;
                }
                // The second pass uses key 41 and stage 0, so the switch takes the publishing
                // branch from now on.
                key = 41;
                index++;
                part = data.substring(index, index + partLength);
                stage = 0;
            }
        }
    }
}
