package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog2 extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JCheckBox chckbxNewCheckBox;
	private JCheckBox chckbxNewCheckBox_1;
	private JCheckBox chckbxNewCheckBox_2;
	private JCheckBox chckbxNewCheckBox_3;
	private JRadioButton rdbtnOneProcess;
	private JRadioButton rdbtnSeveralProcess;

	public static void main(String[] args) {
		try {
			OptionsDialog2 dialog = new OptionsDialog2(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);

		} catch (Exception e) {
			Log2.logger.error(Log2.getStackTrace(e));
		}
	}

	private final ButtonGroup radioGroup = new ButtonGroup();
	
	private int result = JOptionPane.CANCEL_OPTION;;
	
	public boolean isFirstRadioSelected(){
		return rdbtnOneProcess.isSelected();
	}
	
	/**
	 * Returns the list of options selected in the dialog
	 */
	public List<String> getSelectedOptions(){
		final List<String> selectedoptions = new ArrayList<>();
		if (this. isOptionSelected(strings[3]))
			selectedoptions.add(strings[3]);
		if (this. isOptionSelected(strings[34]))
			selectedoptions.add(strings[34]);
		if (this. isOptionSelected(strings[25]))
			selectedoptions.add(strings[25]);
		if (this. isOptionSelected(strings[7]))
			selectedoptions.add(strings[7]);
		return selectedoptions;
	}

	/**
	 * Returns true if the supplied option is selected
	 */
	public boolean isOptionSelected(String option){
		if (option.equals(strings[12])) return this.chckbxNewCheckBox_1.isSelected();
		if (option.equals(strings[26])) return this.chckbxNewCheckBox_2.isSelected();
		if (option.equals(strings[1])) return this.chckbxNewCheckBox_3.isSelected();
		if (option.equals(strings[17])) return this.chckbxNewCheckBox.isSelected();
		return false;
	}
	/**
	 * Create the dialog.
	 */
	public OptionsDialog2(Window parent) {
		super(parent, ModalityType.APPLICATION_MODAL);
		this.setLocationRelativeTo(parent);
		setTitle(Messages.format(strings[16]));

		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[9]);
		contentPanel.setLayout(new MigLayout("", strings[8], strings[21]));

		{
			JPanel panel = new JPanel();
			panel.setBorder(new TitledBorder(null, new Messages(strings[31]).toString(), TitledBorder.LEADING, TitledBorder.TOP, null, null));
			contentPanel.add(panel, strings[11]);
			panel.setLayout(new MigLayout("", strings[33], strings[15]));
			{
				chckbxNewCheckBox = new JCheckBox(new Messages(strings[13]).toString());
				panel.add(chckbxNewCheckBox, strings[22]);
			}
			{
				chckbxNewCheckBox_1 = new JCheckBox(new Messages(strings[2]).toString());
				panel.add(chckbxNewCheckBox_1, strings[19]);
			}
			{
				chckbxNewCheckBox_2 = new JCheckBox(new Messages(strings[23]).toString());
				panel.add(chckbxNewCheckBox_2, strings[29]);
			}
			{
				chckbxNewCheckBox_3 = new JCheckBox(new Messages(strings[28]).toString());
				panel.add(chckbxNewCheckBox_3, strings[29]);
			}

			{
				JPanel panel1 = new JPanel();
				contentPanel.add(panel1, strings[30]);
				panel1.setLayout(new MigLayout("", strings[6], strings[0]));
				rdbtnOneProcess = new JRadioButton(new Messages(strings[18]).toString());

				radioGroup.add(rdbtnOneProcess);
				panel1.add(rdbtnOneProcess, strings[20]);
				rdbtnSeveralProcess = new JRadioButton(new Messages(strings[32]).toString());
				radioGroup.add(rdbtnSeveralProcess);
				panel1.add(rdbtnSeveralProcess, strings[4]);
				rdbtnOneProcess.setSelected(true);
			}
			{
				JPanel buttonPane = new JPanel();
				buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
				getContentPane().add(buttonPane, strings[27]);
				{
					JButton okButton = new JButton(strings[5]);
					okButton.addActionListener((e)->confirm());
					okButton.setActionCommand(strings[24]);
					buttonPane.add(okButton);
					getRootPane().setDefaultButton(okButton);
				}
				{
					JButton cancelButton = new JButton(strings[14]);
					cancelButton.addActionListener((e)->cancel() );
					cancelButton.setActionCommand(strings[10]);
					buttonPane.add(cancelButton);
				}
			}
		}
		pack();
	}


	public int showDialog(Component parent){
		this.setLocationRelativeTo(parent);
		setVisible(true);
		return result;
	}


	public void confirm(){
		result = JOptionPane.OK_OPTION;
		setVisible(false);
	}
	
	public void cancel(){
		result = JOptionPane.CANCEL_OPTION;
		setVisible(false);
	}
	
	
	private static final String[] strings;

	// Decodes the packed string table: chunks are XORed with a seed and a 7-value pattern
	static {
		String[] decoded = new String[35];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0004';
		int pos = -1;
		int seed = 37;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 67; break;
				case 1: mask = 62; break;
				case 2: mask = 44; break;
				case 3: mask = 50; break;
				case 4: mask = 86; break;
				case 5: mask = 31; break;
				default: mask = 12; break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (lastPart) {
				break;
			}
			lastPart = true;
			packed = "";
			packedLength = packed.length();
			chunkLength = '\u0006';
			pos = -1;
			seed = 119;
		}
		strings = decoded;
	}
}
