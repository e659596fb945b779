/*
 * Dialog with a message and two buttons, whose texts and layout constraints come from a string
 * table built once. The open button opens the file in the desktop's default application. Both
 * buttons then hide the parent frame and this dialog and exit the JVM with status 2. openFile logs
 * one message on success and another on IOException.
 */
package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import net.miginfocom.swing.MigLayout;

public class OpenFileDialog extends JDialog
{

	private static final String[] strings;

	/**
	 * Works like the other string table: runs of characters XORed with key ^ mask over a
	 * seven-value mask cycle, each next run length read from the source, then a second pass with a
	 * new length and key, for 11 entries.
	 */
	static
	{
		// Decodes the obfuscated string table.
		String[] decoded = new String[11];
		int stringIndex = 0;
		String string = "";
		int stringLength = string.length();
		int segmentLength = 19;
		int startAt = -1;
		int key = 105;
		boolean secondPart = false;
		while (true)
		{
			startAt++;
			char[] chars = string.substring(startAt, startAt + segmentLength).toCharArray();
			int j = 0;
			do
			{
				int mask;
				switch (j % 7)
				{
					case 0:
						mask = 22;
						break;
					case 1:
						mask = 38;
						break;
					case 2:
						mask = 20;
						break;
					case 3:
						mask = 76;
						break;
					case 4:
						mask = 94;
						break;
					case 5:
						mask = 103;
						break;
					default:
						mask = 62;
						break;
				}
				chars[j] ^= key ^ mask;
				j++;
			}
			while (j < chars.length);
			decoded[stringIndex++] = new String(chars).intern();
			if ((startAt += segmentLength) < stringLength)
			{
				segmentLength = string.charAt(startAt);
				continue;
			}
			if (secondPart)
			{
				break;
			}
			string = "";
			stringLength = string.length();
			segmentLength = 3;
			startAt = -1;
			key = 32;
			secondPart = true;
		}
		strings = decoded;
	}

	/**
	 * Create the dialog.
	 */
	public OpenFileDialog(File file, JFrame frame)
	{
		super(frame);
		setLocationRelativeTo(frame);
		setTitle(strings[3]);
		// Because setBounds runs after setLocationRelativeTo, the dialog is placed at (100, 100)
		// with a size of 236 by 95.
		setBounds(100, 100, 236, 95);
		getContentPane().setLayout(new MigLayout("", strings[2], strings[4]));

		JLabel messageLabel = new JLabel(strings[8]);
		getContentPane().add(messageLabel, strings[10]);

		JButton openButton = new JButton(strings[7]);
		getContentPane().add(openButton, strings[1]);
		openButton.addActionListener(event ->
		{
			openFile(file);
			frame.setVisible(false);
			setVisible(false);
			// System.exit ends the whole process right away, so nothing runs after either button's
			// handler.
			System.exit(2);
		});

		JButton closeButton = new JButton(strings[9]);
		getContentPane().add(closeButton, strings[5]);
		closeButton.addActionListener(event ->
		{
			frame.setVisible(false);
			setVisible(false);
			System.exit(2);
		});

	}

	private void openFile(File file)
	{
		try
		{
			// Only IOException is caught here. Any other exception that Desktop.open throws
			// reaches the button's handler before the exit call.
			Desktop.getDesktop().open(file);
			Log.logger.info(strings[0]);
		} catch (IOException e)
		{
			Log.logger.info(strings[6]);
			e.printStackTrace();
		}
	}
}
