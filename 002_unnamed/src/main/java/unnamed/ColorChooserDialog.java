package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

public class ColorChooserDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	JPanel panel;
	private JFrame frame = null;

	public static void main(String[] args) {
		EventQueue.invokeLater(() -> {
			try {
				ColorChooserDialog dialog = new ColorChooserDialog();
				dialog.setVisible(true);
			} catch (Exception e) {
				Log2.log.error(e);
			}
		});
	}

	public static boolean isPointerOver(Component c) {
		Point mouse = MouseInfo.getPointerInfo().getLocation();
		Rectangle rect = c.getBounds();
		rect.setLocation(c.getLocationOnScreen());
		return rect.contains(mouse);
	}

	private static final String[] strings;
	static {
		// Decodes the string table: two blocks of length-prefixed parts, each XORed with its own seed
		String[] decoded = new String[5];
		int idx = 0;

		String encoded = "";
		int len = encoded.length();
		char partLength = '2';
		int next = -1;
		int seed = 37;
		boolean lastBlock = false;
		while (true) {
			next++;
			char[] curChars = encoded.substring(next, next + partLength).toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
					case 0:
						key = 65;
						break;
					case 1:
						key = 96;
						break;
					case 2:
						key = 115;
						break;
					case 3:
						key = 121;
						break;
					case 4:
						key = 39;
						break;
					case 5:
						key = 50;
						break;
					default:
						key = 75;
						break;
				}
				curChars[i] = (char) (curChars[i] ^ (seed ^ key));
				i++;
			} while (i < curChars.length);
			decoded[idx++] = new String(curChars).intern();
			if ((next += partLength) < len) {
				partLength = encoded.charAt(next);
				continue;
			}
			if (lastBlock)
				break;
			encoded = "";
			len = encoded.length();
			partLength = '\u0002';
			next = -1;
			seed = 85;
			lastBlock = true;
		}
		strings = decoded;
	}

	public ColorChooserDialog() {
		int flag = StateCounter.get();
		setUndecorated(true);
		setResizable(false);
		setType(Type.UTILITY);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setBounds(100, 100, 421, 120);
		panel = new JPanel();
		panel.addMouseListener(new DialogMouseListener(this));
		panel.setBorder(
				BorderFactory.createMatteBorder(3, 3, 3, 3, Color.black));
		setContentPane(panel);
		panel.setLayout(
				new MigLayout(strings[4], strings[1], strings[3]));

		JColorChooser tcc = new JColorChooser();
		
		AbstractColorChooserPanel[] panels = new AbstractColorChooserPanel[tcc.getChooserPanels().length];
		panels[0] = ColorChooserDialog.findChooserPanel(tcc, strings[0]);

		ColorSelectionModel model = tcc.getSelectionModel();
		ChangeListener changeListener = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
			}
		};
		model.addChangeListener(changeListener);
		panel.add(panels[0], strings[2]);
		
		if (Checks.current() != null) {
			StateCounter.set(flag + 1);
		}
	}

	public static AbstractColorChooserPanel findChooserPanel(JColorChooser chooser, String panelClassName) {
		AbstractColorChooserPanel panels[] = chooser.getChooserPanels();
		for (int i = 0; i < panels.length; i++) {
			if (panels[i].getClass().getName().equals(panelClassName))
				return panels[i];
		}
		return null;
	}

}
