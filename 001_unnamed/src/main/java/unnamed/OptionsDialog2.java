/*
 * Collects four checkbox options and a two-way radio choice in a modal dialog, and reports whether
 * the user confirmed. showDialog blocks in setVisible until confirm or cancel hides the dialog,
 * then returns result: 0 for OK or 2 for Cancel. The dialog is only hidden, not disposed, so
 * callers can still query isOptionSelected, getSelectedOptions and isFirstRadioSelected
 * afterwards. Texts and layout constraints are looked up by index in the static strings table.
 */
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
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsDialog2 extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JCheckBox option1CheckBox;
	private JCheckBox option2CheckBox;
	private JCheckBox option3CheckBox;
	private JCheckBox option4CheckBox;
	private JRadioButton firstRadio;
	private JRadioButton secondRadio;
	/**
	 * Starts at the cancel code 2, so a dialog closed from its frame before any button is pressed
	 * reports cancel on its first show.
	 */
	private int result=2;
	/**
	 * The group keeps the two radio buttons mutually exclusive.
	 */
	private final ButtonGroup radioGroup = new ButtonGroup();

	private static final String[] strings;
	// decodes the string table
	static{
		String[] decoded = new String[35];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		// Same two-pass chunk scheme as the loop below: this gives the first chunk length, and
		// later lengths are read from the encoded text.
		int chunkLength = '\b';
		int position = -1;
		int key = 38;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 35;
					break;
				case 1:
					mask = 35;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 33;
					break;
				case 4:
					mask = 36;
					break;
				case 5:
					mask = 32;
					break;
				default:
					mask = 51;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			encoded = "";
			encodedLength = "".length();
			chunkLength = 2;
			position = -1;
			key = 32;
			secondPart = true;
		}
		strings = decoded;
	}
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Standalone launch with no parent window; any exception during construction or display is
		// logged instead of rethrown.
		try {
			OptionsDialog2 dialog = new OptionsDialog2(null);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.formatException(e));
		}
	}

	/**
	 * Maps a key to one checkbox by comparing it against four table entries, and returns false for
	 * any unmatched key; a null key throws NullPointerException from equals.
	 */
	public boolean isOptionSelected(String key) {
		if (key.equals(strings[2])) return option2CheckBox.isSelected();
		if (key.equals(strings[19])) return option3CheckBox.isSelected();
		if (key.equals(strings[34])) return option4CheckBox.isSelected();
		if (key.equals(strings[23])) return option1CheckBox.isSelected();
		return false;
	}
	/**
	 * Queries four fixed table keys in a fixed order, so the list is never null but may be empty.
	 */
	public List<String>getSelectedOptions(){
		List<String>list=new ArrayList<>();
		if(isOptionSelected(strings[16]))list.add(strings[16]);
		if(isOptionSelected(strings[30]))list.add(strings[30]);
		if(isOptionSelected(strings[4]))list.add(strings[4]);
		if(isOptionSelected(strings[27]))list.add(strings[27]);
		return list;
	}
	public boolean isFirstRadioSelected() {
		return firstRadio.isSelected();
	}
	/**
	 * Create the dialog.
	 */
	public OptionsDialog2(Window parent) {
		// The parent may be null, as main shows.
		super(parent,ModalityType.APPLICATION_MODAL);
		// Runs before pack(), so showDialog positions the dialog again once it has its packed
		// size.
		this.setLocationRelativeTo(parent);
		setTitle(Messages.format(strings[8]));
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[28]);
		contentPanel.setLayout(new MigLayout("", strings[10], strings[25]));
		
		JPanel optionPanel = new JPanel();
		optionPanel.setBorder(new TitledBorder(null, new Messages(strings[7]).toString(), TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPanel.add(optionPanel, strings[20]);
		optionPanel.setLayout(new MigLayout("", strings[32], strings[24]));
		
		option1CheckBox = new JCheckBox(new Messages(strings[15]).toString());
		optionPanel.add(option1CheckBox, strings[6]);
		
		option2CheckBox = new JCheckBox(new Messages(strings[5]).toString());
		optionPanel.add(option2CheckBox, strings[12]);
		
		option3CheckBox = new JCheckBox(new Messages(strings[1]).toString());
		optionPanel.add(option3CheckBox, strings[0]);
		
		option4CheckBox = new JCheckBox(new Messages(strings[3]).toString());
		// The third and fourth checkboxes share the same layout constraint.
		optionPanel.add(option4CheckBox, strings[0]);
		
		JPanel radioPanel = new JPanel();
		contentPanel.add(radioPanel, strings[11]);
		radioPanel.setLayout(new MigLayout("", strings[22], strings[21]));
		
		firstRadio = new JRadioButton(new Messages(strings[17]).toString());
		radioGroup.add(firstRadio);
		radioPanel.add(firstRadio, strings[29]);
		
		 secondRadio = new JRadioButton(new Messages(strings[31]).toString());
		 radioGroup.add(secondRadio);
		radioPanel.add(secondRadio, strings[9]);
		// Preselecting one radio button ensures isFirstRadioSelected has a defined answer even if
		// the user never touches the group.
		firstRadio.setSelected(true);
		{
			
			
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, strings[26]);
			{
				JButton okButton = new JButton(strings[33]);
				okButton.addActionListener(e->confirm());
				okButton.setActionCommand(strings[18]);
				buttonPane.add(okButton);
				// Pressing Enter anywhere in the dialog triggers OK.
				getRootPane().setDefaultButton(okButton);
			}
			{
				JButton cancelButton = new JButton(strings[14]);
				cancelButton.addActionListener(e->cancel());
				cancelButton.setActionCommand(strings[13]);
				buttonPane.add(cancelButton);
			}
		}
		
		pack();
	}
	/**
	 * Because the dialog is application-modal, setVisible(true) blocks until confirm or cancel
	 * hides it, so result holds the user's choice when returned.
	 */
	public int showDialog(Component parent) {
		this.setLocationRelativeTo(parent);
		setVisible(true);
		return result;
		
	}
	/**
	 * sets the result as confirmed and hides the dialog
	 */
	public void confirm() {
			result=0;
			// Hiding instead of disposing keeps the component state readable and lets the dialog
			// be shown again.
			setVisible(false);
			
	}
	/**
	 * cancels the dialog. sets the result as
	 *  cancelled and hides the dialog
	 */
	public void cancel() {
			result = 2;
			setVisible(false);
	}

}
