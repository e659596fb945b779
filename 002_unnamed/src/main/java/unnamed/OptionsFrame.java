/*
 * Builds a small settings window holding a color picker, a check box and a text field laid out by
 * MigLayout. main creates and shows it on the Swing event thread. The color picker is static and
 * created once by the class initializer. Every OptionsFrame therefore reuses the same component,
 * replaces its refresh action and adds it to its own panel. Swing gives a component only one
 * parent, so a later frame takes it from an earlier one.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import net.miginfocom.swing.MigLayout;

public class OptionsFrame extends JFrame {

	private JPanel contentPanel;
	/**
	 * Shared by all instances, so its border and refresh action reflect the last frame built.
	 */
	static ColorPicker iconLabel;
	private JTextField textField;
	private JCheckBox checkBox;
	private static final String[] strings;

	static {
		// Decodes the packed string table, which is stored in two parts
		String[] decoded = new String[8];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 14;
		int offset = -1;
		int seed = 89;
		boolean lastPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 69;
						break;
					case 1:
						mask = 12;
						break;
					case 2:
						mask = 10;
						break;
					case 3:
						mask = 126;
						break;
					case 4:
						mask = 52;
						break;
					case 5:
						mask = 29;
						break;
					default:
						mask = 81;
						break;
				}
				chars[j] = (char) (chars[j] ^ (seed ^ mask));
			}
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
			} else if (lastPart) {
				break;
			} else {
				lastPart = true;
				packed = "";
				packedLength = packed.length();
				chunkLength = 13;
				offset = -1;
				seed = 28;
			}
		}
		strings = decoded;
		iconLabel = new ColorPicker();
	}

	public static void main(String[] args) {
		// Building the frame on the event thread keeps Swing access single-threaded; any
		// construction exception is logged instead of ending the launcher.
		EventQueue.invokeLater(() -> {
			try {
				OptionsFrame frame = new OptionsFrame();
				frame.setVisible(true);
			} catch (Exception e) {
				Log2.logger.error(e);
			}
		});
	}

	public OptionsFrame() {
		int flag = ColorPicker.getFlag();

		// Closing this frame exits the whole JVM, not just the window.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 450, 300);
		contentPanel = new JPanel();
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setLayout(new BorderLayout(0, 0));
		setContentPane(contentPanel);

		JPanel panel = new JPanel();
		contentPanel.add(panel, strings[1]);
		panel.setLayout(new MigLayout("", strings[0], strings[3]));

		iconLabel.setBounds(0, 0, 32, 32);
		iconLabel.setBorder(new LineBorder(new Color(0, 0, 0), 2));
		// The refresh action is bound to this frame and the shared picker, so each new frame
		// rebinds it.
		iconLabel.setRefreshAction(new IconClickListener(this, null, strings[2], iconLabel));
		panel.add(iconLabel, strings[4]);

		checkBox = new JCheckBox(strings[6]);
		panel.add(checkBox, strings[5]);

		textField = new JTextField();
		panel.add(textField, strings[7]);
		// Sets the preferred width to ten character columns.
		textField.setColumns(10);
		if (flag != 0) Diagnostics.setFlags(new int[1]);
	}
}
