package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class TimeEditFrame extends JFrame implements KeyHandler, MouseListener {

	private JPanel contentPanel;
	private Controller session = null;
	private DateTimePickerDialog pendingValue;
	Project repository = null;
	private Entry2 entry = null;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new MainTask());
	}

	/**
	 * Create the frame.
	 */
	public TimeEditFrame(Controller session, Project repository) {
		setTitle(strings[4]);
		contentPanel = new JPanel();
		this.session = session;
		this.repository = repository;
		if (this.repository == null)
			return;
		JPanel panel = new JPanel();
		contentPanel.setLayout(new MigLayout("", strings[0], strings[7]));
		contentPanel.add(panel, strings[26]);
		setContentPane(contentPanel);
		addWindowFocusListener(new FocusHandler(this, session));
		
		if (repository.getType() == 1) {
			entry = (Entry2)repository.getSelectedItem();
		}
		panel.setLayout(new MigLayout("", strings[23], strings[2]));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, Color.DARK_GRAY, null), strings[30], TitledBorder.CENTER, TitledBorder.TOP, null, null));
		
		JLabel description = new JLabel(strings[32]);
		panel.add(description, strings[31]);
		
		JTextField description1 = new JTextField();
		description1.setText((entry != null ? entry.getDescription() : ""));
		description1.setColumns(10);
		
		panel.add(description1, strings[29]);
		
		JLabel date = new JLabel(strings[16]);
		panel.add(date, strings[20]);
		
		JButton calOut = new JButton(strings[36]);
		calOut.addActionListener(event -> {
			Date date1 = null;
			if (entry != null)
				date1 = entry.getStart().getTime();
			else 
				date1 = new Date();
			pendingValue = new DateTimePickerDialog(2, date1);
		});
		panel.add(calOut, strings[21]);
		
		JPanel panel_2 = new JPanel();
		contentPanel.add(panel_2, strings[34]);
		
		JButton btnSave = new JButton(strings[33]);
		btnSave.addActionListener(event -> {

			String sDescription = description1.getText();
			if (entry == null)
				entry = new Entry2();
			entry.setDescription(sDescription);
			entry.getStart().setTime(pendingValue.getDate());
			entry.getEnd().setTime(pendingValue.getDate());
			repository.saveEntry(entry);
			setVisible(false);
		});
		panel_2.setLayout(new MigLayout("", strings[14], strings[27]));
		panel_2.add(btnSave, strings[6]);
		JButton btnCancel = new JButton(strings[8]);
		btnCancel.addActionListener(event -> {
			setVisible(false);
		});
		panel_2.add(btnCancel, strings[5]);
		Messages messages = new Messages(describe());
		ActionHandler actionHandler = new ActionHandler(this, ""); 
		JButton configure1 = ButtonFactory.createButton(null, strings[1], strings[1], strings[1], strings[1], strings[3], null, actionHandler, messages, 32);
		configure1.setSelected(false);
		panel_2.add(configure1, strings[19]);
		setAlwaysOnTop(true);
		setBounds(100, 100, 450, 300);
		setPreferredSize(new Dimension (400, 200));
		setLocationRelativeTo(null);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setVisible(true);
		pack();
	}

	public String describe() {
		
		String image = strings[24];
		String topic =  strings[10] + strings[9];

		if (image != null) {
			topic += "" + strings[13] + image + strings[25];
		}

		topic += "" + strings[12];
		
		topic += "" + strings[18];
		
		topic += "" + strings[35];
		
		topic += "" + strings[17];
		
		topic += "" + strings[11];
		
		topic += "" + strings[22];
		
		topic += "" + strings[15];
		
		topic += "" + strings[28];

		return topic;
	}

	@Override
public boolean handleKey(KeyEvent evt) {
		
		switch (evt.getKeyCode()) {
		case KeyEvent.VK_CONTROL:
			return true;
		}
		return true;
}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}

	private static final String[] strings;

	// Decodes the encoded string table: two blocks of length-prefixed chunks,
	// each character XOR-ed with the block key and a rotating mask.
	static {
		String[] table = new String[37];
		int count = 0;
		String data = "";
		int dataLength = ""
				.length();
		char chunkLength = '\u0006';
		int pos = -1;
		int key = 51;
		boolean secondBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 124;
					break;
				case 1:
					mask = 96;
					break;
				case 2:
					mask = 82;
					break;
				case 3:
					mask = 109;
					break;
				case 4:
					mask = 108;
					break;
				case 5:
					mask = 44;
					break;
				default:
					mask = 123;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (chars.length > index);
			table[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondBlock) {
				strings = table;
				break;
			}
			secondBlock = true;
			data = "";
			dataLength = ""
					.length();
			chunkLength = '\u0007';
			pos = -1;
			key = 64;
		}
	}
}
