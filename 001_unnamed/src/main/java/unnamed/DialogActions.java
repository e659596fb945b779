package unnamed;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Static methods for common dialog actions.
 */
public class DialogActions
{

	/**
	 * Opens the route editor for an entry element.
	 */
	public static void openEditor(MainWindow2 mainWindow, NamedPart entry) {
		Controller controller = mainWindow.getController();
		if (controller.findReferences(entry, true, true).size() > 0) {
			JOptionPane optionPane = new JOptionPane();
			optionPane.showMessageDialog(mainWindow,
					messages[1], messages[10],
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		RouteEditor panel = new RouteEditor(controller, entry);
		panel.setVisible(true);
		panel.pack();
	}

	/**
	 * Opens a Flags2 window for an entry element.
	 */
	public static void openViewer(Controller controller, NamedPart entry) {
		Flags2 panel = new Flags2(controller, entry);
		panel.setVisible(true);
		panel.pack();
	}

	/**
	 * Removes an entry element through the controller.
	 */
	public static void removeItem(Controller controller, NamedPart entry) {
		controller.removeAll(controller.collectRemovals(entry), true);
	}

	/**
	 * Exports an entry element to a file chosen via file dialog.
	 */
	public static void exportToFile(MainWindow2 mainWindow, NamedPart entry) {
		NamedPart.currentFlags();
		ExtendedFileChooser fileChooser = new ExtendedFileChooser();
		fileChooser.setDialogTitle(Messages.format(messages[7], new Object[0]));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.addChoosableFileFilter(MainWindow2.documentFilter);
		fileChooser.setFileFilter(MainWindow2.documentFilter);

		String defaultName = entry.getName();
		fileChooser.setSelectedFile(
				new File(defaultName).getAbsoluteFile());

		int result = fileChooser.showDialog(mainWindow,
				Messages.format(messages[2], new Object[0]));
		if (result == JFileChooser.APPROVE_OPTION) {
				 String filePath = fileChooser.getSelectedFile().getAbsolutePath()
						 + messages[0];
				 try {
					 // try-with-resources : auto-close streams
					 try (FileOutputStream fileOutputStream = new FileOutputStream(filePath))
					  {
						 entry.write(new DataWriter(fileOutputStream), messages[12],
								 messages[6], null, false, null);
						 System.out.println(messages[15]);
					  }
				 } catch (Exception ex) {
					 Log.log.error(messages[8]
							  + Log.stackTraceOf(ex));
				 }
				 fileChooser.setVisible(true);
		}
	}

	/**
	 * Deletes an entry element with a two-step confirmation.
	 * If the entry is blocked by references, only a message is shown.
	 * Otherwise first asks for general delete, and if the entry is
	 * still referenced, asks again specifically.
	 */
	public static void deleteWithConfirm(MainWindow2 mainWindow, NamedPart entry) {
		Controller controller = mainWindow.getController();

		if (controller.findReferences(entry, true, false).size() > 0) {
			JOptionPane optionPane = new JOptionPane();
			optionPane.showMessageDialog(mainWindow,
					messages[9], messages[5],
					JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// General delete confirmation
		int delete = JOptionPane.showConfirmDialog(mainWindow,
				messages[3],
				messages[4], JOptionPane.YES_NO_OPTION);

		if (delete == JOptionPane.YES_OPTION) {
			if (controller.findReferences(entry, false, false).size() > 0) {
				String str = entry.getName();
				int deleteSpecifically = JOptionPane
						.showConfirmDialog(mainWindow,
								messages[13]
								+ str + messages[14],
								messages[11],
								JOptionPane.YES_NO_OPTION);
				if (deleteSpecifically != JOptionPane.YES_OPTION) {
					return;
				}
			}
			controller.delete(entry);
		}
	}

	// ==================== String Decryption ====================
	private static final String[] messages;
	static {
		// Two encoded parts, each a run of chunks prefixed by their length
		String[] decoded = new String[16];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0004';
		int position = -1;
		int seed = 32;
		boolean lastPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (seed ^ keyFor(index)));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "";
			dataLength = "".length();
			chunkLength = 'R';
			position = -1;
			seed = 61;
			lastPart = true;
		}
		messages = decoded;
	}

	private static int keyFor(int index) {
		switch (index % 7) {
		case 0:
			return 125;
		case 1:
			return 2;
		case 2:
			return 123;
		case 3:
			return 94;
		case 4:
			return 105;
		case 5:
			return 97;
		default:
			return 107;
		}
	}
}
