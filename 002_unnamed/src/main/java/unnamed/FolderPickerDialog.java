/*
 * Shows a modal dialog that lists the immediate subdirectories of the application root path, plus
 * one fixed leading entry, as selectable table rows. Each row starts ticked when its name is
 * already in EntryTable.reportData.caseFilters. Pressing OK replaces caseFilters with the ticked
 * names, runs every registered callback in the order it was added, and then disposes the dialog.
 * Cancel disposes the dialog and leaves the filters unchanged. Titles, labels and layout
 * constraints are looked up by fixed index in a string table that the static initializer builds
 * once.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class FolderPickerDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();
	private JTable table;
	private List<Item> folders = new ArrayList<Item>();
	private ItemTableModel tableModel;
	private List<Runnable> callbacks = new ArrayList<>();
	private static final String[] strings;

	static {
		String[] decoded = new String[21];
		// The second call starts at the index the first call returned, so both chunks fill one
		// contiguous array.
		int count = decodeStrings("", '.', 16, decoded, 0);
		decodeStrings("", '\u0011', 92, decoded, count);
		strings = decoded;
	}

	/**
	 * Decodes the length-prefixed chunks of {@code data} into {@code target}
	 * starting at {@code index}, and returns the next free index.
	 */
	private static int decodeStrings(String data, int firstLength, int key,
			String[] target, int index) {
		int length = firstLength;
		int position = -1;
		while (true) {
			// After each chunk, position points at that chunk's length character, and this
			// increment steps past it.
			position++;
			char[] chars = data.substring(position, position + length)
					.toCharArray();
			int i = 0;
			do {
				// XOR with the key combined with a seven-step mask, so the same key and mask
				// applied twice give back the original character.
				chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
				i++;
			} while (i < chars.length);
			target[index++] = new String(chars).intern();
			position += length;
			if (position >= data.length()) {
				return index;
			}
			// The character right after a chunk gives the length of the next chunk.
			length = data.charAt(position);
		}
	}

	/**
	 * Repeats every seven indexes, so i = 8 gets the same value as i = 1.
	 */
	private static int mask(int i) {
		switch (i % 7) {
			case 0:
				return 69;
			case 1:
				return 114;
			case 2:
				return 45;
			case 3:
				return 5;
			case 4:
				return 5;
			case 5:
				return 75;
			default:
				return 44;
		}
	}

	/**
	 * Create the dialog.
	 */
	public FolderPickerDialog() {
		super((Frame)null, Messages.format(strings[0]),
				true);
		// The folders must be loaded before the model is built so the table shows them when it
		// first appears.
		folders = loadFolders();
		
		tableModel = new ItemTableModel(folders);

		setBounds(100, 100, 542, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, strings[3]);
		contentPanel.setLayout(new MigLayout("", strings[7], strings[12]));
		{
			JLabel lblColumns = new JLabel(
					Messages.format(strings[10]));
			lblColumns.setFont(new Font(strings[18], Font.BOLD, 11));
			contentPanel.add(lblColumns, strings[13]);
			
		}
		{
			table = new JTable(tableModel);
			contentPanel.add(table, strings[2]);
		}

		{
			JPanel panel = new JPanel();
			getContentPane().add(panel, strings[15]);
			panel.setLayout(new MigLayout("", strings[9], strings[14]));
			{
				JButton okButton = new JButton(
						Messages.format(strings[16]));
				okButton.setActionCommand(strings[6]);
				panel.add(okButton, strings[1]);
				// Pressing Enter in the dialog triggers OK.
				getRootPane().setDefaultButton(okButton);
				okButton.addActionListener(e -> {
					// Replaces the whole filter list. Unticked rows are dropped, and the leading
					// entry's display name is stored as a fixed key. For example, ticking the
					// leading entry and folder "b" stores [strings[19], "b"].
					EntryTable.reportData
							.caseFilters = tableModel.getItems().stream()
									.filter(x -> x.isSelected())
									.map(x -> Messages.format(strings[4])
											.equals(x.getName())
													? strings[19] : x.getName())
									.toList();
					// The callbacks run after caseFilters is assigned, so they see the new list.
					for (Runnable callback : callbacks) {
						callback.run();
					}
					this.dispose();
				});
			}
			{
				JButton cancelButton = new JButton(
						Messages.format(strings[11]));
				cancelButton.setActionCommand(strings[5]);
				cancelButton.addActionListener(e -> this.dispose());
				panel.add(cancelButton, strings[8]);
			}
		}
	}
	
	/**
	 * Add callback that will be executed on pressing the ok button.
	 */
	public void addCallback(Runnable runnable) {
		// Duplicates are kept, so a runnable added twice runs twice.
		callbacks.add(runnable);
	}
	
	/**
	 * Loads the immediate subdirectories of the root path.
	 */
	private List<Item> loadFolders() {
		List<Item> items = new ArrayList<>();
		Path repo = AppPaths.getInstance().getRootPath();

		// A null root, or a root that is not an existing directory, gives an empty list and an
		// empty table.
		if (repo != null) {
			File repoFile = repo.toFile();
			if (repoFile != null && repoFile.exists() && repoFile.isDirectory()) {
				items.add(new Item(
						Messages
								.format(strings[20]),
						EntryTable.reportData.caseFilters.contains(strings[17])));
				// Add individual folders
				for (File f : repoFile.listFiles(File::isDirectory)) {
					String name = f.getName();
					items.add(new Item(f.getName(), EntryTable.reportData.caseFilters.contains(name)));
				}
			}
		}
		return items;
	}
}
