package unnamed;

import com.jogamp.opencl.CLDevice;

import core.AppSettings;
import config.ConfirmMode;
import opencl.benchmark.ClContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("unused")
public class DeviceSelectionPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	// Singletons
	ClContext deviceManager;
	AppSettings settings;
	AppController controller;
	private transient List<CLDevice> devices;	
	
	public DeviceSelectionPanel() {

		setLayout(new MigLayout(s[19], s[8], s[13]));
		
		settings = AppSettings.getInstance();
		deviceManager = ClContext.getInstance();
		controller = AppController.getInstance();
		
		refreshDevices();
		buildActionPanel();
	}
	
	/** Builds OpenCL device list from the discovered devices
	 */
	private void refreshDevices() {
		String saveId = SettingsDialog2.getActiveId();
		int selectedIndex = -1;
		
		devices = deviceManager.isAvailable() ? deviceManager.getDevices() : new ArrayList<CLDevice>();
		
		Vector<String> deviceNames = new Vector<String>();
		// Without an active id the first entry is read before the bounds check
		for (int i = 0; (saveId == null && i == 0) || i < devices.size(); i++) {
			deviceNames.add(devices.get(i).getName());
			if (devices.get(i) == deviceManager.getSelected()) selectedIndex = i;
		}
		
		// OpenCL device selection panel
		JPanel panel = new JPanel();
		panel.setBorder(new TitledBorder(null, s[9], TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel.setLayout(new MigLayout("", s[21], s[13]));
		add(panel, s[29]);
		
		// Choose OpenCL device drop-down label
		JLabel label = new JLabel(Messages.get(s[30]) + "");
		panel.add(label, s[3]);

		JComboBox comboBox = new JComboBox(deviceNames); 
		panel.add(comboBox, s[27]);
		comboBox.setSelectedIndex(selectedIndex);
		comboBox.addActionListener (event -> {
			String activeId = SettingsDialog2.getActiveId();
			if (!deviceManager.isAvailable()) return;
			
			int i = comboBox.getSelectedIndex();
			if (i < 0 || i >= devices.size()) return;
			
			AppContext2 context = AppContext2.getInstance();

			boolean ok = deviceManager.select(devices.get(i));
			if (ok) {
				context.getWorkspace().getDocument().refresh();
				if (activeId != null) return;
			}
			
			JFrame frame = context.getFrame();
			JOptionPane.showMessageDialog(frame, s[15], s[22], JOptionPane.WARNING_MESSAGE);
		});
		
		if (devices.isEmpty()) DocumentBinder.setEnabled(panel, false);
	}
	
	/** Builds the actions panel
	 */
	private void buildActionPanel() {

		// Actions panel
		JPanel panel = new JPanel();
		panel.setBorder(new javax.swing.border.TitledBorder(null, Messages.get(s[1]), javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP, null, null));
		add(panel, s[26]);
		panel.setLayout(new MigLayout("", s[11], s[10]));

		JLabel lblSynthesisPatch = new JLabel(Messages.get(s[23]) + "");
		panel.add(lblSynthesisPatch, s[12]);

		JButton btnSynthesisInfill = new JButton(Messages.get(s[28]) + s[2]);
		panel.add(btnSynthesisInfill, s[24]);
		btnSynthesisInfill.addActionListener(event -> PatchDialog.editPatch(SwingUtilities.getWindowAncestor(this), ConfirmMode.DEMO_PATCH, true));
		
		// Hi-Def flatten
		JButton btnDemoHiDef = new JButton(Messages.get(s[16]) + s[5]);
		panel.add(btnDemoHiDef, s[20]);
		btnDemoHiDef.addActionListener(event -> PatchDialog.editPatch(SwingUtilities.getWindowAncestor(this), ConfirmMode.DEMO_HQ_FLATTEN, true));
		
		boolean enabled = AppFlags.DEMOL_EDIT.isAvailable();
		btnSynthesisInfill.setEnabled(enabled);
		btnDemoHiDef.setEnabled(enabled);

		JLabel lblDemoPatch = new JLabel(Messages.get(s[18]) + "");
		panel.add(lblDemoPatch, s[14]);
		
		JButton btnDemoHqFlatten = new JButton(Messages.get(s[17]) + s[5]);
		btnDemoHqFlatten.setEnabled(enabled);
		panel.add(btnDemoHqFlatten, s[6]);
		btnDemoHqFlatten.addActionListener(event -> PatchDialog.editPatch(SwingUtilities.getWindowAncestor(this), ConfirmMode.VIRTUAL, false));
	
		JLabel lblPixelSynthesis = new JLabel(Messages.get(s[7]) + "");
		panel.add(lblPixelSynthesis, s[0]);

		JButton btnPixelSynthesis = new JButton(Messages.get(s[25]) + s[5]);
		panel.add(btnPixelSynthesis, s[4]);
		btnPixelSynthesis.addActionListener(event -> PatchDialog.editPatch(SwingUtilities.getWindowAncestor(this), ConfirmMode.AUGMENT, false));
		lblPixelSynthesis.setEnabled(false);
		btnPixelSynthesis.setEnabled(false);

		if (devices.isEmpty()) DocumentBinder.setEnabled(panel, false);
	}
	
	private static final String[] s;

	static {
		String[] strings = new String[31];
		int count = decodeStrings("", '\u0015', 109, strings, 0);
		decodeStrings("", '\u000e', 39, strings, count);
		s = strings;
	}

	/** Splits the length-prefixed segments of data, decrypts each into target and returns the next free index */
	private static int decodeStrings(String data, int firstLength, int key, String[] target, int index) {
		int pos = 0;
		int length = firstLength;
		while (true) {
			char[] chars = data.substring(pos, pos + length).toCharArray();
			int i = 0;
			do {
				chars[i] ^= key ^ cipherMask(i);
				i++;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			pos += length;
			if (pos >= data.length()) return index;
			length = data.charAt(pos);
			pos++;
		}
	}

	private static int cipherMask(int position) {
		switch (position % 7) {
			case 0:
				return 106;
			case 1:
				return 121;
			case 2:
				return 76;
			case 3:
				return 35;
			case 4:
				return 51;
			case 5:
				return 38;
			default:
				return 106;
		}
	}
}
