/*
 * Modeless, read-only viewer that shows a block of text under a bold name label, with buttons to
 * copy the text, open the newest log file or its folder, and close. The constructor first sets the
 * title, Escape binding and icon. It then adds the header panel, the scroll pane with the text
 * area and the button row, and finally moves the caret to the start. The dialog registers itself
 * with the shared AppContext2 instance whenever setVisible is called and unregisters in dispose.
 * Labels, layout constraints and resource paths come from the strings table filled by the static
 * block.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class TextInfoDialog extends JDialog implements KeyHandler
{
	private JScrollPane scrollPane;
	private JTextArea textArea;
	/**
	 * Escape disposes the dialog, which also unregisters it, while the Close button only hides it.
	 */
	private ActionListener escapeAction = event -> dispose();

	public TextInfoDialog(final Window owner, String title, final String name, final String text)
	{
		super(owner, ModalityType.MODELESS);

		// Because it is excluded from application modality, an open application-modal dialog such
		// as a file chooser does not block this window.
		setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);

		// An empty title falls back to table entry 6.
		if (CollectionUtil.isEmpty(title)) {
			title = strings[6];
		}

		setTitle(title);

		KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(escapeAction, escape, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// The icon's resource path is resolved relative to the KeyEntryDialog class, not this one.
		setIconImage(Toolkit.getDefaultToolkit().getImage(KeyEntryDialog.class.getResource(strings[23])));

		getContentPane().setLayout(new MigLayout(strings[22], strings[11], strings[2]));

		final JPanel top = new JPanel();
		getContentPane().add(top, strings[9]);
		top.setLayout(new MigLayout("", strings[4], strings[5]));

		final JLabel jLabel = new JLabel(strings[3]);
		jLabel.setFont(new Font(strings[15], Font.BOLD, 12));
		// This replaces the text given to the label's constructor, so the label shows entry 25
		// followed by name.
		jLabel.setText(strings[25] + name);
		top.add(jLabel, strings[7]);

		scrollPane = new JScrollPane();
		getContentPane().add(scrollPane, strings[12]);

		textArea = new JTextArea();
		// Wrapping avoids horizontal scrolling. The Copy button copies the constructor's text
		// string, not the area's contents.
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		textArea.setText(text);
		scrollPane.setViewportView(textArea);

		addActionButtons(text);
		// Called after setText so the view opens at the first line.
		scrollToTop();

		setMinimumSize(new Dimension(800, 600));
		setPreferredSize(new Dimension(100, 800));
		setLocationRelativeTo(owner);
	}

	private void addActionButtons(final String text)
	{
		final JPanel panelControl = new JPanel();
		getContentPane().add(panelControl, strings[16]);
		panelControl.setLayout(new MigLayout(strings[27], strings[10], strings[8]));

		final JButton buttonCopy = new JButton(Messages.get(strings[13]));
		panelControl.add(buttonCopy, strings[19]);
		buttonCopy.setToolTipText(strings[14]);
		// Clipboard errors are caught and logged with a fixed message, and the exception itself is
		// not logged. The null owner means no object is told when the contents are replaced.
		buttonCopy.addActionListener(event -> {
			try {
				StringSelection selection = new StringSelection(text);
				Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
			}
			catch (Exception e) {
				Log.log.error(strings[17]);
			}
		});

		final JButton buttonOpenLogFile = new JButton(Messages.get(strings[21]));
		panelControl.add(buttonOpenLogFile, strings[24]);

		final JButton buttonOpenLogFileLocation = new JButton(Messages.get(strings[26]));
		panelControl.add(buttonOpenLogFileLocation, strings[20]);

		// The newest log file is looked up only once, when the dialog is built. If none is found,
		// both log buttons are disabled; otherwise they open that file and its parent folder.
		final File[] newLog = Log.findLatestFiles(Log.logLocation, 1);
		if (newLog.length == 0) {
			buttonOpenLogFile.setEnabled(false);
			buttonOpenLogFileLocation.setEnabled(false);
		}
		else {
			buttonOpenLogFile.addActionListener(event -> Data.open(newLog[0]));
			buttonOpenLogFileLocation.addActionListener(event -> Data.open(newLog[0].getParentFile()));
		}

		final JButton buttonClose = new JButton(Messages.get(strings[1]));
		panelControl.add(buttonClose, strings[0]);
		// Hides without disposing, so the dialog stays registered and can be shown again.
		buttonClose.addActionListener(event -> setVisible(false));
	}

	public void scrollToTop()
	{
		textArea.setCaretPosition(0);
	}

	@Override
	public void dispose()
	{
		AppContext2 ctx = AppContext2.getInstance();
		if (ctx != null) {
			ctx.unregisterWindow(this);
		}

		super.dispose();
	}

	@Override
	public void setVisible(final boolean visible)
	{
		// Registration runs for both true and false, so hiding also calls registerWindow.
		AppContext2 ctx = AppContext2.getInstance();
		if (ctx != null) {
			ctx.registerWindow(this);
		}

		super.setVisible(visible);
	}

	@Override
	public boolean handleKey(final KeyEvent event)
	{
		// Reports the key as handled only while this dialog is the active window; the event itself
		// is not used.
		return isActive();
	}

	private static final long serialVersionUID = 1L;

	private static final String[] strings;
	private static final String stringKey;

	// Decodes the string table from two encoded blocks, each split into length-prefixed segments
	static {
		// Both blocks fill one 28-entry array in order, with the second block continuing the count
		// where the first stopped.
		String[] decoded = new String[28];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		int segmentLength = 14;
		int offset = -1;
		int seed = 29;
		boolean secondBlock = false;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 57;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 106;
					break;
				case 4:
					key = 35;
					break;
				case 5:
					key = 127;
					break;
				default:
					key = 27;
					break;
				}
				// The per-character key mixes a seed, which differs between the two blocks, with a
				// value chosen by position modulo 7.
				chars[index] ^= seed ^ key;
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// The character right after a segment gives the next segment's length, and the
			// offset++ at the top of the loop steps past it.
			if ((offset += segmentLength) < encodedLength) {
				segmentLength = encoded.charAt(offset);
				continue;
			}
			if (secondBlock) {
				break;
			}
			// Once the first block is used up, decoding restarts on the second block with its own
			// initial length and seed, and it stops after that block.
			secondBlock = true;
			encoded = "";
			encodedLength = encoded.length();
			segmentLength = 39;
			offset = -1;
			seed = 5;
		}

		strings = decoded;
		// stringKey keeps table entry 18.
		stringKey = strings[18];
	}
}
