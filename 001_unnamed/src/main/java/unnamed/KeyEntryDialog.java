package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public class KeyEntryDialog extends JDialog {
	
	private static final String[] strings;
	public int getResult() {
		return result;
	}
	public KeyEntryDialog(Window parent){
		super(parent, Dialog.ModalityType.APPLICATION_MODAL);
		configureWindow(parent);
		buildLayout();
		updateVisibility();
	}
	private void configureWindow(Window parent) {
		this.setResizable(false);
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
		BufferedImage image = IconLoader.loadImage(strings[57]);
		if(image != null)
			this.setIconImage(image);
		addWindowListener(new WindowCloseListener(this));
		this.setTitle(Messages.getString(strings[42]));
		this.setSize(509, 339);
		this.getContentPane().setLayout(new MigLayout("", strings[28], strings[13]));
		headerPanel = new HeaderPanel();
		this.getContentPane().add(headerPanel, strings[34]);
		this.setLocationRelativeTo(parent);
		pack();
	}
	public String getEnteredKey() {
		return enteredKey;
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void buildLayout(){			
		mainPanel = new JPanel();
		mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
		this.getContentPane().add(mainPanel, strings[29]);
		mainPanel.setLayout(new MigLayout("", strings[37], strings[35]));
		buildModePanel();
		buildButtonPanel();
		this.getContentPane().add(buttonPanel, strings[39]);
		this.getRootPane().setDefaultButton(okButton);
	}
	private void buildModePanel() {
		this.modePanel = new JPanel();
		mainPanel.add(modePanel, strings[52]);
		modePanel.setLayout(new MigLayout(strings[43], strings[18], strings[0]));
		
		JLabel lblMode = new JLabel(Messages.getString(strings[19]));
		modePanel.add(lblMode, strings[2]);
		
		this.modeSelector = new JComboBox<KeyMode>();
		modeSelector.addActionListener(e -> {
			mode = (KeyMode)modeSelector.getSelectedItem();
			updateVisibility();
		});
		modeSelector.setModel(new DefaultComboBoxModel<KeyMode>(KeyMode.values()));
		modePanel.add(modeSelector, strings[1]);
		buildKeyPanel();
		mainPanel.add(keyPanel, strings[30]);
		buildServerPanel();
		mainPanel.add(serverPanel, strings[41]);
	}
	private void buildKeyPanel() {	
		this.keyPanel = new JPanel();
		keyPanel.setLayout(new MigLayout("", strings[31], strings[17]));
		
		JLabel label = new JLabel(Messages.getString(strings[45]));
		keyPanel.add(label, strings[21]);
		keyField = new JTextField();
		keyField.addFocusListener(new ActivationDialog(this));
		keyField.getDocument().addDocumentListener(new DocumentChangeListener(this));
		keyField.setHorizontalAlignment(SwingConstants.CENTER);
		keyField.setText(strings[54]);
		keyField.setFont(new Font(strings[27], Font.PLAIN, 11));
		keyPanel.add(keyField, strings[49]);
		keyField.setColumns(10);
	}
	private void buildServerPanel() {
		this.serverPanel = new JPanel();
		serverPanel.setLayout(new MigLayout("", strings[38], strings[7]));
		
		JLabel lblServerAddress = new JLabel(Messages.getString(strings[16]));
		serverPanel.add(lblServerAddress, strings[3]);
		hostField =  new JTextField();
		serverPanel.add(hostField, strings[8]);
		hostField.setColumns(10);
		
		JLabel label_1 = new JLabel(strings[24]);
		serverPanel.add(label_1, strings[5]);
		portField = new JTextField();
		portField.setHorizontalAlignment(SwingConstants.CENTER);
		portField.setText(strings[4]);
		portField.setColumns(10);
		serverPanel.add(portField, strings[32]);
		
		JLabel label_3 = new JLabel(Messages.getString(strings[33]));
		serverPanel.add(label_3, strings[44]);
		
		JLabel lblGame = new JLabel(Messages.getString(strings[9]));
		serverPanel.add(lblGame, strings[15]);
		
		JComboBox comboBox = new JComboBox();
		serverPanel.add(comboBox, strings[47]);
		
		JLabel label_4 = new JLabel(Messages.getString(strings[36]));
		serverPanel.add(label_4, strings[40]);
		
		JComboBox comboBox_1 = new JComboBox();
		serverPanel.add(comboBox_1, strings[20]);
	}
	private void buildButtonPanel() {
		buttonPanel = new JPanel();
		buttonPanel.setBorder(null);
		buttonPanel.setLayout(new MigLayout(strings[55], strings[25], strings[23]));
		JPanel panel = new JPanel();
		buttonPanel.add(panel, strings[50]);
		panel.setLayout(new MigLayout(strings[43], strings[22], strings[53]));
			
		String iconFolder = strings[14];
		JButton cancelButton = new JButton(Messages.getString(strings[10]));
		cancelButton.setActionCommand(strings[51]);
		cancelButton.setIcon(IconLoader.loadIcon(iconFolder, strings[46], 16));
		cancelButton.addActionListener(e -> cancel());
		panel.add(cancelButton, strings[11]);
		
		okButton = new JButton(Messages.getString(strings[56]));
		okButton.setFont(new Font(strings[26], Font.BOLD, 11));
		okButton.setActionCommand(strings[48]);
		okButton.setIcon(IconLoader.loadIcon(iconFolder, strings[12], 16));		
		okButton.addActionListener(e -> accept());
		panel.add(okButton, strings[58]);
		
	}
	private void updateVisibility() {
		boolean pro = Environment.isPro();
		keyPanel.setVisible(false);
		serverPanel.setVisible(false);	
		modePanel.setVisible(true);
		if(mode == null)
			mode = (KeyMode)modeSelector.getSelectedItem();
		okButton.setEnabled(false);
		keyPanel.setVisible(mode == KeyMode.ENTER_KEY);
		serverPanel.setVisible(mode == KeyMode.QUERY_SERVER);
		if(mode == KeyMode.QUERY_SERVER){
			Component[] components = serverPanel.getComponents();
			int index = 0;
			// the first component is disabled before the bounds check when the flag is set
			if(pro)
				components[index++].setEnabled(false);
			for(; index < components.length; index++)
				components[index].setEnabled(false);
		}
		pack();
	}
	private void accept(){
		result = 0;
		this.setVisible(false);
		if(mode == KeyMode.ENTER_KEY)
			enteredKey = keyField.getText();
	}
	final void cancel(){
		result = 2;
		this.setVisible(false);
	}
	private static final long serialVersionUID = 1L;
	private JPanel modePanel;
	private HeaderPanel headerPanel;
	private JPanel buttonPanel;
	private JPanel mainPanel;
	private JPanel keyPanel;
	private JPanel serverPanel;
	private JComboBox<KeyMode> modeSelector;
	JButton okButton;
	private KeyMode mode = null;
	private int result = 2;
	private String enteredKey = "";
	private static final String resourceTag;
	ActionListener escapeAction = e -> cancel();
	JTextField keyField;
	private JTextField hostField;
	private JTextField portField;		
	
	static {
		// decodes the string table: length-prefixed chunks in two parts, each char XORed with the part's key and a 7-step pattern
		String[] decoded = new String[59];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0002';
		int position = -1;
		int key = 17;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 39;
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 117;
					break;
				case 4:
					mask = 78;
					break;
				case 5:
					mask = 73;
					break;
				default:
					mask = 36;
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
			if (lastPart)
				break;
			encoded = "";
			encodedLength = "".length();
			chunkLength = '\u0013';
			position = -1;
			key = 125;
			lastPart = true;
		}
		strings = decoded;
		resourceTag = strings[6];
	}
}
