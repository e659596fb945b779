/*
 * Builds a vertical panel that starts with an optional description label, then shows a modal
 * OK/Cancel dialog of check box items and returns each item's final state. The static block fills
 * the texts table that supplies the label wrapping, the layout hint, the log message and the
 * header prefix. The constructor must run before showCheckDialog, which adds its rows to that same
 * panel. A row whose label begins with the header prefix opens a titled sub-panel, and the check
 * boxes after it go there.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class OptionsDialogPanel {

	public final static Dimension frameSize, minSize;
	private JPanel panel;
	private JFrame frame;
	private String title;
	/**
	 * Filled once by the static block and read by fixed index; each decoded chunk takes the next
	 * of the eight slots.
	 */
	private final static String[] texts;

	static {
		// decode the string table, stored as two parts of length-prefixed chunks
		String[] decoded = new String[8];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = 4;
		int pos = -1;
		int key = 62;
		boolean secondPart = false;
		while (true) {
			pos++;
			// pos is moved past the length char before each chunk, so the first chunk starts at
			// index 0 and later chunks start just after their length char.
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
					case 0:
						mask = 26;
						break;
					case 1:
						mask = 53;
						break;
					case 2:
						mask = 36;
						break;
					case 3:
						mask = 66;
						break;
					case 4:
						mask = 30;
						break;
					case 5:
						mask = 16;
						break;
					default:
						mask = 98;
						break;
				}
				// Each char is XORed with the key combined with one of seven masks, chosen by its
				// position modulo 7; applying the same XOR again would restore it.
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			// The char right after a chunk gives the next chunk's length; reaching the end of data
			// ends the current part.
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart)
				break;
			// The second part starts over with its own data, starting length and key, and reaching
			// its end leaves the loop.
			secondPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = '*';
			pos = -1;
			key = 9;
		}
		texts = decoded;
		frameSize = new Dimension(500, 600);
		minSize = new Dimension(400, 400);
	}

	public OptionsDialogPanel(String title, boolean b, String desc, JFrame frame) {
		Settings5[] d = Lookup.getSettings();
		this.frame = frame;
		this.title = title;
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		JLabel label = new JLabel();
		if (desc != null) {
			// The description is wrapped between two texts entries only when Lookup.getSettings
			// returns non-null; otherwise the label stays empty.
			label.setText(texts[1] + desc + texts[7]);
			if (d == null)
				label.setText("");
		} else
			label.setText("");
		panel.add(label, texts[3]);
	}

	public Boolean[] showCheckDialog(String[] optionLabels, Boolean[] optionValues) {
		Settings5[] d = Lookup.getSettings();
		// One slot per label. A length mismatch with optionValues is only logged, and labels
		// without a value later default to false.
		Boolean[] result = new Boolean[optionLabels.length];
		if (optionLabels.length != optionValues.length)
			Log.log.debug(texts[6]);
		JPanel currentPanel = panel;
		int i = 0;
		// without settings the first pass runs before the bound check
		boolean checkBounds = d != null;
		while (!checkBounds || i < optionLabels.length) {
			String optionLabel = optionLabels[i];
			boolean header = optionLabel.startsWith(texts[4]);
			// A header row records false and uses the rest of its label as a bold italic title on
			// a new etched sub-panel, which is added to the top panel. Later check boxes go into
			// that sub-panel until the next header.
			if (header) {
				result[i] = false;
				String labelText = optionLabel.substring(optionLabel.indexOf("") + 1);
				final JLabel titleLabel = new JLabel(labelText);
				titleLabel.setOpaque(true);
				titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD | Font.ITALIC));
				JPanel pan = new JPanel();
				pan.setLayout(new BoxLayout(pan, BoxLayout.Y_AXIS));
				pan.setBorder(new LabelBorder(titleLabel, pan, BorderFactory.createEtchedBorder()));
				panel.add(pan);
				currentPanel = pan;
			}
			// With settings present, only non-header rows get a check box; without them, a header
			// row also gets one.
			if (!header || d == null) {
				JCheckBoxMenuItem opt = new JCheckBoxMenuItem(optionLabels[i]);
				final int index = i;
				if (i < optionValues.length) {
					result[i] = optionValues[i];
					if (d == null)
						result[i] = false;
				} else
					result[i] = false;
				opt.setSelected(result[i]);
				// The listener writes the box's state back into result at the captured index, so
				// result holds the final choices once the dialog closes.
				opt.addActionListener(event -> {
					result[index] = opt.isSelected();
				});
				currentPanel.add(opt);
			}
			i++;
			checkBounds = true;
		}
		// Cancel or closing the window gives null rather than a partial result.
		if (JOptionPane.showConfirmDialog(frame, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return null;
		return result;
	}

	/**
	 * Demo entry point: shows three options preset to true, false and true, then prints the
	 * returned array, or null after Cancel.
	 */
	public static void main(String[] args) {
		Log.init(texts[2]);
		OptionsDialogPanel dialog = new OptionsDialogPanel(texts[0], true, texts[5], null);
		Boolean[] o = dialog.showCheckDialog(new String[] {
			"",
			"",
			""
		}, new Boolean[] {
			true,
			false,
			true
		});
		System.out.println(Arrays.toString(o));
	}
}
