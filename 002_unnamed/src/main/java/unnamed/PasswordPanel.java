/*
 * Builds a Swing panel from nested MigLayout sub-panels: a row of icon toggle buttons, user and
 * server fields, password fields, a position editor, a five-column result table and a status row.
 * Every label text and layout constraint is looked up in the static string table. The class
 * initializer fills that table once, when the class loads, so it is ready before any constructor
 * runs. The constructor reads a value from Flags before it builds the form and acts on it only
 * after every component is added. main queues a MainFrame2 on the event thread rather than
 * building this panel itself.
 */
package unnamed;

import geom.Placeable;
import geom.Point4;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import launch.MainFrame2;

import net.miginfocom.swing.MigLayout;

public class PasswordPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTextField passwordField;
	private JTextField confirmField;
	private JTextField userField;
	/**
	 * Package-visible reference to this panel, assigned as the first step of the constructor.
	 */
	PasswordPanel self;
	private JTextField serverField;
	private JTable table;
	
	/**
	 * Create the panel.
	 */
	public PasswordPanel() {
		self = this;
		// The constructor only indexes into strings; it depends on the static initializer having
		// filled the array, which the JVM guarantees before the first instance is created.
		setLayout(new MigLayout(strings[35], strings[57], strings[1]));

		JPanel panel_2 = new JPanel();
		add(panel_2, strings[18]);
		// strings[61] is the layout constraint shared by most nested sub-panels, so changing it
		// changes all of them at once.
		panel_2.setLayout(new MigLayout(strings[61], strings[42], strings[27]));

		JPanel photoPanelOuter = new JPanel();
		panel_2.add(photoPanelOuter, strings[81]);

		JToggleButton btnNewButton = new JToggleButton("");
		photoPanelOuter.add(btnNewButton);

		JPanel panel_3 = new JPanel();
		panel_2.add(panel_3, strings[3]);
		panel_3.setLayout(new MigLayout("", strings[36], strings[30]));

		JToggleButton button = new JToggleButton("");
		panel_3.add(button, strings[79]);

		JToggleButton button_1 = new JToggleButton("");
		panel_3.add(button_1, strings[73]);

		JToggleButton button_2 = new JToggleButton("");
		panel_3.add(button_2, strings[67]);

		JButton button_3 = new JButton("");
		panel_3.add(button_3, strings[74]);

		JCheckBox checkBox = new JCheckBox(strings[31]);
		// The value is read here but only checked at the very end, after every component has been
		// added.
		int flag = Flags.flagdelta();
		
		panel_2.add(checkBox, strings[62]);

		JPanel panel = new JPanel();
		panel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		add(panel, strings[76]);
		panel.setLayout(new MigLayout("", strings[40], strings[23]));

		JPanel panel_5 = new JPanel();
		panel.add(panel_5, strings[78]);
		panel_5.setLayout(new MigLayout(strings[61], strings[14], strings[8]));

		JLabel userLabel = new JLabel(strings[71]);
		panel_5.add(userLabel, strings[5]);

		userField = new JTextField();
		userField.setColumns(10);
		panel_5.add(userField, strings[7]);

		JPanel panel_6 = new JPanel();
		panel.add(panel_6, strings[38]);
		panel_6.setLayout(new MigLayout(strings[61], strings[24], strings[34]));

		JLabel serverLabel = new JLabel(strings[60]);
		panel_6.add(serverLabel, strings[52]);

		serverField = new JTextField();
		serverField.setColumns(10);
		panel_6.add(serverField, strings[48]);

		JPanel panel_7 = new JPanel();
		panel.add(panel_7, strings[17]);
		panel_7.setLayout(new MigLayout(strings[61], strings[24], strings[20]));

		JPanel panel_1 = new JPanel();
		panel_7.add(panel_1, strings[12]);
		panel_1.setLayout(new MigLayout(strings[61], strings[32], strings[16]));

		JLabel lblNewLabel_2 = new JLabel(strings[9]);
		panel_1.add(lblNewLabel_2, strings[49]);

		JToggleButton tglbtnUnvis = new JToggleButton("");
		// The two toggle buttons beside the password labels have their margin, border, focus ring
		// and fill removed, so only the 16-pixel icon is drawn; Swing swaps in the selected icon
		// while a button is down.
		panel_1.add(tglbtnUnvis, strings[58]);
		tglbtnUnvis.setHorizontalTextPosition(SwingConstants.LEFT);
		tglbtnUnvis.setHorizontalAlignment(SwingConstants.RIGHT);
		tglbtnUnvis.setMargin(new Insets(0, 0, 0, 0));
		tglbtnUnvis.setBorderPainted(false);
		tglbtnUnvis.setFocusPainted(false);
		tglbtnUnvis.setContentAreaFilled(false);
		tglbtnUnvis.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		tglbtnUnvis.setIcon(IconLoader.icon(strings[0], strings[63], (16)));
		tglbtnUnvis.setSelectedIcon(IconLoader.icon(strings[33], strings[55], (16)));

		passwordField = new JTextField();
		// strings[65] is reused as the component constraint for this field, the text area, the
		// position editor and nothing else shown, so these cells share sizing rules.
		panel_7.add(passwordField, strings[65]);
		passwordField.setColumns(10);

		JPanel panel_8 = new JPanel();
		panel.add(panel_8, strings[77]);
		panel_8.setLayout(new MigLayout(strings[61], strings[24], strings[25]));

		JPanel panel_4 = new JPanel();
		panel_8.add(panel_4, strings[12]);
		panel_4.setLayout(new MigLayout(strings[61], strings[10], strings[21]));

		JLabel lblNewLabel_3 = new JLabel(strings[82]);
		lblNewLabel_3.setHorizontalAlignment(SwingConstants.LEFT);
		panel_4.add(lblNewLabel_3, strings[13]);

		JToggleButton tglbtnVis = new JToggleButton("");
		panel_4.add(tglbtnVis, strings[6]);
		tglbtnVis.setMargin(new Insets(0, 0, 0, 0));
		tglbtnVis.setHorizontalTextPosition(SwingConstants.LEFT);
		tglbtnVis.setHorizontalAlignment(SwingConstants.RIGHT);
		tglbtnVis.setFocusPainted(false);
		tglbtnVis.setContentAreaFilled(false);
		tglbtnVis.setBorderPainted(false);
		tglbtnVis.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		tglbtnVis.setIcon(IconLoader.icon(strings[33], strings[47], (16)));
		tglbtnVis.setSelectedIcon(IconLoader.icon(strings[33], strings[15], (16)));

		JTextArea textArea = new JTextArea();
		textArea.setText(strings[2]);
		textArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel_8.add(textArea, strings[65]);

		JPanel panel_11 = new JPanel();
		panel.add(panel_11, strings[75]);
		panel_11.setLayout(new MigLayout(strings[61], strings[24], strings[43]));

		JLabel confirmLabel = new JLabel(strings[56]);
		panel_11.add(confirmLabel, strings[72]);

		confirmField = new JTextField();
		confirmField.setColumns(10);
		panel_11.add(confirmField, strings[59]);

		JButton confirmButton = new JButton(strings[54]);
		panel_11.add(confirmButton, strings[26]);

		JPanel panel_9 = new JPanel();
		add(panel_9, strings[69]);
		panel_9.setLayout(new MigLayout("", strings[24], strings[34]));

		JLabel positionLabel = new JLabel(strings[70]);
		panel_9.add(positionLabel, strings[22]);

		// The editor is bound as POSITION3 with its button enabled and a null final argument, then
		// filled with fixed sample coordinates.
		PropertyEditor pointPropertyEditor = new PropertyEditor(Messages.coordinates, false,
				BindingType.POSITION3, ButtonState.ENABLED, null);
		panel_9.add(pointPropertyEditor, strings[65]);
		pointPropertyEditor.setPoint((Placeable) new Point4(500480.123, 600879.345, 7000.678));

		JPanel panel_10 = new JPanel();
		add(panel_10, strings[46]);
		panel_10.setLayout(new MigLayout("", strings[40], strings[40]));

		JScrollPane scrollPane = new JScrollPane();
		panel_10.add(scrollPane, strings[12]);

		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		// The model gets this panel plus four rows of five cells; only the first row's last cell
		// starts as an empty string, all other cells start as null.
		table.setModel(
				new ResultTableModel(this, new Object[][] {
						{ null, null, null, null, "", },
						{ null, null, null, null, null, },
						{ null, null, null, null, null, },
						{ null, null, null, null, null, }, }, new String[] { strings[51], strings[41], strings[50], strings[68],
										strings[80], }));
		// Column 0 is fixed at 25 pixels because its preferred, minimum and maximum widths are
		// equal; column 4 is locked between 25 and 40 and cannot be resized; column 3 keeps the
		// defaults.
		table.getColumnModel().getColumn(0).setPreferredWidth(25);
		table.getColumnModel().getColumn(0).setMinWidth(25);
		table.getColumnModel().getColumn(0).setMaxWidth(25);
		table.getColumnModel().getColumn(1).setPreferredWidth(60);
		table.getColumnModel().getColumn(2).setPreferredWidth(150);
		table.getColumnModel().getColumn(2).setMinWidth(60);
		table.getColumnModel().getColumn(4).setResizable(false);
		table.getColumnModel().getColumn(4).setPreferredWidth(40);
		table.getColumnModel().getColumn(4).setMinWidth(25);
		table.getColumnModel().getColumn(4).setMaxWidth(40);
		scrollPane.setViewportView(table);

		JPanel panel_12 = new JPanel();
		add(panel_12, strings[29]);
		panel_12.setLayout(new MigLayout("", strings[64], strings[37]));

		JLabel statusLabel = new JLabel(strings[53]);
		panel_12.add(statusLabel, strings[22]);

		JLabel lblNewLabel_4 = new JLabel(strings[66]);
		panel_12.add(lblNewLabel_4, strings[28]);

		JLabel lblNewLabel = new JLabel(strings[44]);
		panel_12.add(lblNewLabel, strings[19]);

		JLabel lblNewLabel_1 = new JLabel(strings[11]);
		panel_12.add(lblNewLabel_1, strings[4]);

		JLabel trailingLabel = new JLabel(strings[39]);
		panel_12.add(trailingLabel, strings[45]);

		// A zero result from Flags.flagdelta() sends Diagnostics a fresh two-element int array,
		// which Java fills with zeros.
		if (flag == 0) {
			Diagnostics.setFlags(new int[2]);
		}
	}

	private static final String[] strings;
	private static int limit;

	// Decodes the string table: two passes over encoded data, each segment XORed with a pass key and a 7-step mask.
	static {
		// Room for 83 entries; count advances by one for each decoded segment across both passes.
		String[] decoded = new String[83];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// The first segment of each pass is 17 characters; each later segment's length is read
		// from the character that follows the previous segment.
		int step = 17;
		// pos starts at -1 so the pos++ at the top of the loop lands on index 0 for the first
		// segment and, later, steps past each length character.
		int pos = -1;
		int key = 109;
		boolean lastPass = false;
		while (true) {
			pos++;
			char[] sbuffer = data.substring(pos, pos + step).toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask cycles with the character's index modulo 7; for example, index 8 gives
				// 8 % 7 = 1, mask 78, and with key 109 the character is XORed with 109 ^ 78 = 35.
				switch (index % 7) {
					case 0: mask = 122;
					break;
					case 1: mask = 78;
					break;
					case 2: mask = 12;
					break;
					case 3: mask = 46;
					break;
					case 4: mask = 5;
					break;
					case 5: mask = 114;
					break;
					default: mask = 59;
					break;
				}
				sbuffer[index] = (char) (sbuffer[index] ^ (key ^ mask));
				index++;
			} while (index < sbuffer.length);
			// Each decoded segment is interned before it is stored, then count moves to the next
			// slot.
			decoded[count++] = new String(sbuffer).intern();
			// After pos += step, pos points at the length character of the next segment when one
			// remains; otherwise the current pass is finished.
			if ((pos += step) < dataLength) {
				step = data.charAt(pos);
			} else if (!lastPass) {
				// Starting the second pass resets the position and first-segment length and
				// changes the key from 109 to 95; lastPass makes the following exhausted pass end
				// the loop.
				data = "";
				dataLength = "".length();
				step = 17;
				pos = -1;
				key = 95;
				lastPass = true;
			} else {
				break;
			}
		}
		// The finished table is published to the static field only after both passes complete.
		strings = decoded;
		limit = 400;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// invokeLater runs MainFrame2 on the event dispatch thread, so UI construction happens
		// there and not on the main thread.
		EventQueue.invokeLater(new MainFrame2());
	}

}
