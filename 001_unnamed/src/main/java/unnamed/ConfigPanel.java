package unnamed;

import geometry.ClipPlane;
import geometry.Coordinate2;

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

import net.miginfocom.swing.MigLayout;


public class ConfigPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	private JTextField codeField;
	private JTextField pathField;
	private JTextField nameField;
	ConfigPanel self;
	private static int defaultSize;
	private JTextField valueField;
	private JTable table;

	private final static String[] strings;

	static {
		String[] decoded = new String[83];
		int count = 0;
		// Two packed blocks; every segment is preceded by its length and XOR-encoded with a per-block key
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\r';
		int index = -1;
		int key = 11;
		boolean secondBlock = false;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + segmentLength).toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 7) {
				case 0:
					mask = 21;
					break;
				case 1:
					mask = 50;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 32;
					break;
				case 4:
					mask = 98;
					break;
				case 5:
					mask = 68;
					break;
				default:
					mask = 117;
					break;
				}
				chars[position] = (char) (chars[position] ^ (key ^ mask));
				position++;
			} while (position < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((index += segmentLength) < packedLength) {
				segmentLength = packed.charAt(index);
				continue;
			}
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = "".length();
			segmentLength = '\u0005';
			index = -1;
			key = 32;
			secondBlock = true;
		}
		strings = decoded;
		defaultSize = 400;
	}

	/**
	 * Create the panel.
	 */
	public ConfigPanel() {
		int flag = Flags.mode();
		this.self = this;
		self.setLayout(new MigLayout(strings[47], strings[12], strings[20]));
		
		JPanel panel = new JPanel();
		self.add(panel, strings[0]);
		panel.setLayout(new MigLayout(strings[81], strings[66], strings[67]));
		
		JPanel panel_7 = new JPanel();
		panel.add(panel_7, strings[27]);					
		
		JToggleButton btnNewButton_2 = new JToggleButton("");
		panel_7.add(btnNewButton_2);
		
		JPanel panel_8 = new JPanel();
		panel.add(panel_8, strings[64]);
		panel_8.setLayout(new MigLayout("", strings[79], strings[32]));
		
		JToggleButton toggleButton = new JToggleButton("");
		panel_8.add(toggleButton, strings[82]);
		
		JToggleButton toggleButton_1 = new JToggleButton("");
		panel_8.add(toggleButton_1, strings[49]);
		
		JToggleButton toggleButton_2 = new JToggleButton("");
		panel_8.add(toggleButton_2, strings[52]);
		
		JButton button = new JButton("");
		panel_8.add(button, strings[59]);
		
		JCheckBox btnNewCheckBox = new JCheckBox(strings[44]);
		panel.add(btnNewCheckBox, strings[60]);
		
		
		JPanel panel_2 = new JPanel();
		panel_2.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		self.add(panel_2, strings[65]);
		panel_2.setLayout(new MigLayout("", strings[22], strings[75]));
		
		JPanel panel_9 = new JPanel();
		panel_2.add(panel_9, strings[25]);
		panel_9.setLayout(new MigLayout(strings[81], strings[42], strings[7]));
		
		JLabel label_3 = new JLabel(strings[28]);
		panel_9.add(label_3, strings[6]);
		
		nameField = new JTextField();
		nameField.setColumns(10);
		panel_9.add(nameField, strings[68]);
		
		JPanel panel_10 = new JPanel();
		panel_2.add(panel_10, strings[1]);
		panel_10.setLayout(new MigLayout(strings[81], strings[3], strings[56]));		
		
		JLabel label_4 = new JLabel(strings[61]);
		panel_10.add(label_4, strings[35]);
		
		valueField = new JTextField();
		valueField.setColumns(10);
		panel_10.add(valueField, strings[26]);
		
		JPanel panel_11 = new JPanel();
		panel_2.add(panel_11, strings[78]);
		panel_11.setLayout(new MigLayout(strings[81], strings[3], strings[40]));
		
		JPanel panel_12 = new JPanel();
		panel_11.add(panel_12, strings[14]);
		panel_12.setLayout(new MigLayout(strings[81], strings[21], strings[45]));
		
		JLabel label_2 = new JLabel(strings[80]);
		panel_12.add(label_2, strings[29]);		
		
		final JToggleButton btnNewToggleButton_4 = new JToggleButton("");
		panel_12.add(btnNewToggleButton_4, strings[4]);
		
		btnNewToggleButton_4.setHorizontalTextPosition(SwingConstants.LEFT);
		btnNewToggleButton_4.setHorizontalAlignment(SwingConstants.RIGHT);
		btnNewToggleButton_4.setMargin(new Insets(0, 0, 0, 0));
		btnNewToggleButton_4.setBorderPainted(false);
		btnNewToggleButton_4.setFocusPainted(false);
		btnNewToggleButton_4.setContentAreaFilled(false);			
		btnNewToggleButton_4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		btnNewToggleButton_4.setIcon(IconLoader.loadIcon(strings[15], strings[43], 16));
		btnNewToggleButton_4.setSelectedIcon(IconLoader.loadIcon(strings[62], strings[63], 16));
		
		codeField = new JTextField();
		panel_11.add(codeField, strings[69]);
		codeField.setColumns(10);
		
		JPanel panel_13 = new JPanel();
		panel_2.add(panel_13, strings[5]);
		panel_13.setLayout(new MigLayout(strings[81], strings[3], strings[13]));
		
		JPanel panel_14 = new JPanel();
		panel_13.add(panel_14, strings[14]);
		panel_14.setLayout(new MigLayout(strings[81], strings[31], strings[77]));
		
		JLabel lblndf = new JLabel(strings[8]);		
		lblndf.setHorizontalAlignment(SwingConstants.LEFT);
		panel_14.add(lblndf, strings[10]);
		
		JToggleButton btnNewToggleButton_2 = new JToggleButton("");
		panel_14.add(btnNewToggleButton_2, strings[58]);
		btnNewToggleButton_2.setMargin(new Insets(0, 0, 0, 0));
		btnNewToggleButton_2.setHorizontalTextPosition(SwingConstants.LEFT);
		btnNewToggleButton_2.setHorizontalAlignment(SwingConstants.RIGHT);
		btnNewToggleButton_2.setFocusPainted(false);
		btnNewToggleButton_2.setContentAreaFilled(false);
		btnNewToggleButton_2.setBorderPainted(false);
		btnNewToggleButton_2.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		btnNewToggleButton_2.setIcon(IconLoader.loadIcon(strings[62], strings[23], 16));		
		btnNewToggleButton_2.setSelectedIcon(IconLoader.loadIcon(strings[62], strings[41], 16));
		
		JTextArea textArea = new JTextArea();
		textArea.setText(strings[53]);
		textArea.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		panel_13.add(textArea, strings[69]);
		
		JPanel panel_3 = new JPanel();
		panel_2.add(panel_3, strings[2]);
		panel_3.setLayout(new MigLayout(strings[81], strings[3], strings[16]));
		
		JLabel lblInputDirectory = new JLabel(strings[70]);
		panel_3.add(lblInputDirectory, strings[51]);
		
		pathField = new JTextField();
		panel_3.add(pathField, strings[57]);
		pathField.setColumns(10);
		
		JButton btnOpen = new JButton(strings[37]);
		panel_3.add(btnOpen, strings[54]);
		
		
		JPanel panel_4 = new JPanel();
		self.add(panel_4, strings[39]);
		panel_4.setLayout(new MigLayout("", strings[3], strings[56]));
		
		JLabel label = new JLabel(strings[76]);
		panel_4.add(label, strings[73]);
		
		ToolPanelBase toolPanelBase = new ToolPanelBase(Messages.shared, false, BindingType.POSITION3, Visibility.ENABLED, null);
		panel_4.add(toolPanelBase, strings[69]);
        toolPanelBase.setPosition((Coordinate2) new ClipPlane(500480.123, 600879.345, 7000.678));

		JPanel panel_5 = new JPanel();
		self.add(panel_5, strings[38]);
		panel_5.setLayout(new MigLayout("", strings[22], strings[22]));
		
		JScrollPane scrollPane = new JScrollPane();
		panel_5.add(scrollPane, strings[14]);
		
		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setBackground(SystemColor.controlLtHighlight);
		table.setBorder(null);
		table.setCellSelectionEnabled(true);
		table.setModel(new ResultTableModel2(this,
			new Object[][] {
				{null, null, null, null, ""},
				{null, null, null, null, null},
				{null, null, null, null, null},
				{null, null, null, null, null},
			},
			new String[] {
				strings[36], strings[30], strings[18], strings[48], strings[46]
			}
		));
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
		
		JPanel panel_6 = new JPanel();
		self.add(panel_6, strings[33]);
		panel_6.setLayout(new MigLayout("", strings[71], strings[19]));
		
		JLabel lblTopLeft = new JLabel(strings[11]);
		panel_6.add(lblTopLeft, strings[73]);
		
		JLabel lblWgs = new JLabel(strings[74]);
		panel_6.add(lblWgs, strings[55]);
		
		JLabel lblOfLf = new JLabel(strings[17]);
		panel_6.add(lblOfLf, strings[9]);
		
		JLabel lblo = new JLabel(strings[72]);
		panel_6.add(lblo, strings[50]);
		
		JLabel lblMli = new JLabel(strings[24]);
		panel_6.add(lblMli, strings[34]);
		if (flag != 0)
		{
			Settings5.store(new String[2]);
		}

	}
	
    public static void main(String[] args) 
    {
        EventQueue.invokeLater(new IdleRunnable());
    }

}
