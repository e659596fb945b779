package unnamed;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class OverwriteDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JLabel messageLabel;
	ConflictResolution choice = ConflictResolution.NOTHING;
	ActionListener escapeAction = (e)->closeOnEscape(e);

	public void setMessage(String existingname, String newname){
		this.messageLabel.setText(Messages.format(strings[27], existingname));
	}
	
	public ConflictResolution getChoice(){
		return this.choice;
	}

	public OverwriteDialog(Frame parent, String existingname, String newname) {
		super(parent, "", true);
		initialize(existingname, newname);
	}
	
	public void initialize(String existingname, String newname) {
		
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		this.getRootPane().registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_FOCUSED);
		
		this.setType(Type.UTILITY);
		this.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(Messages.format(strings[36]));
		setModal(true);
		setBounds(100, 100, 447, 357);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[31]);
		contentPanel.setLayout(new MigLayout("", strings[28], strings[17]));
		
		messageLabel = new JLabel(Messages.format(strings[13], existingname, newname));
		messageLabel.setFont(new Font(strings[8], Font.BOLD, 11));
		contentPanel.add(messageLabel, strings[4]);
		
		JLabel temp = new JLabel(Messages.format(strings[33]));
		contentPanel.add(temp, strings[2]);
		
		temp = new JLabel(Messages.format(strings[10]));
		temp.setFont(new Font(strings[9], Font.BOLD, 11));
		contentPanel.add(temp, strings[34]);
		
		JButton skipOption = new JButton(Messages.format(strings[16]));
		skipOption.setHorizontalAlignment(SwingConstants.LEFT);
		skipOption.setIcon(IconLoader.getIcon(strings[12], strings[26], 32));
		contentPanel.add(skipOption, strings[21]);
		skipOption.addActionListener((event)->{choice=ConflictResolution.SKIP; dispose();});
		
        JButton replaceOption = new JButton(Messages.format(strings[22]));
        replaceOption.setHorizontalAlignment(SwingConstants.LEFT);
        replaceOption.setIcon(IconLoader.getIcon(strings[3], strings[11], 32));
        contentPanel.add(replaceOption, strings[35]);
		replaceOption.addActionListener((event)->{choice=ConflictResolution.REPLACE; dispose();});
		
		temp = new JLabel(Messages.format(strings[20]));
		temp.setFont(new Font(strings[9], Font.BOLD, 11));
		contentPanel.add(temp, strings[24]);

		JButton skipALLOption = new JButton(Messages.format(strings[19]));
		skipALLOption.setHorizontalAlignment(SwingConstants.LEFT);
		skipALLOption.setIcon(IconLoader.getIcon(strings[3], strings[29], 32));
		contentPanel.add(skipALLOption, strings[6]);
		skipALLOption.addActionListener((e)->{choice=ConflictResolution.SKIPALL; dispose();});
		
		JButton replaceALLOption = new JButton(Messages.format(strings[14]));
		replaceALLOption.setHorizontalAlignment(SwingConstants.LEFT);
		replaceALLOption.setIcon(IconLoader.getIcon(strings[3], strings[25], 32));
		contentPanel.add(replaceALLOption, strings[1]);
		replaceALLOption.addActionListener((e)->{choice=ConflictResolution.REPLACEALL; dispose();});
		
		JPanel buttonPane = new JPanel();
		getContentPane().add(buttonPane, strings[18]);
		JButton cancelButton = new JButton(Messages.format(strings[7]));
		cancelButton.setIcon(IconLoader.getIcon(strings[5], strings[30], 32));

		cancelButton.addActionListener((e)->{choice=ConflictResolution.CANCEL; dispose();});
		buttonPane.setLayout(new MigLayout("", strings[0], strings[23]));
		cancelButton.setActionCommand(strings[32]);
		buttonPane.add(cancelButton, strings[15]);
		addWindowListener(new WindowCloser(this));
		pack();
	}
	
	private void closeOnEscape(ActionEvent e)
    {
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

		
	private static final String[] strings;

	// Decodes the packed string table: chunks are XORed with a seed and a 7-value pattern
	static {
		String[] decoded = new String[37];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\f';
		int pos = -1;
		int seed = 114;
		boolean lastPart = false;
		while (true) {
			pos++;
			char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0: mask = 74; break;
				case 1: mask = 78; break;
				case 2: mask = 119; break;
				case 3: mask = 78; break;
				case 4: mask = 54; break;
				case 5: mask = 83; break;
				default: mask = 54; break;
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
			chunkLength = '\u000e';
			pos = -1;
			seed = 100;
		}
		strings = decoded;
	}
}
