/*
 * Handles mouse presses on the sequence dialog's table, choosing an action by the selected column.
 * Column 0 asks for confirmation, then drops the row and its task bar from the sequence. Columns 2
 * and 3 show popups for the item or named part found through the dialog's controller. The left
 * button acts only when the dialog's shared strings are non-null.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

import geometry.Point3;

class TableActionMouseListener implements MouseListener {
	final SequenceEditDialog view;

	TableActionMouseListener(SequenceEditDialog view) {
		this.view = view;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {
		String[] strings = SequenceEditDialog.getStrings();

		Point3 clickPoint = new Point3(e.getX(), e.getY());

		// The left button falls through to the right-button case once the strings check passes.
		// Any other button returns at once.
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			if (strings == null) return;
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}

		int selectedRow = view.table.getSelectedRow();
		int selectedColumn = view.table.getSelectedColumn();

		if (selectedColumn == 0) {
			// The key is read from the table model before the row is removed, because removeRow
			// shifts the rows below it.
			final String group = (String) view.tableModel.getValueAt(selectedRow, selectedColumn);

			final Cell instance = view.sequence.findTaskBar(group);

			final String[] messages = TableActionMouseListener.strings;
			final String confirmationMessage = messages[1];
			final String title = messages[0];
			// The title and message come from this class's own string table, not from the
			// dialog's.
			final int result = JOptionPane.showConfirmDialog(view, confirmationMessage, title, JOptionPane.YES_NO_OPTION);

			if (result != JOptionPane.YES_OPTION) {
				return;
			}

			// Both the table row and the sequence's task bar are removed, so the visible table and
			// the sequence stay in step.
			view.tableModel.removeRow(selectedRow);
			view.sequence.removeTaskBar(instance);

			if (strings == null) return;
		}

		if (selectedColumn == 2) {

			final String objectName = (String) view.table.getValueAt(selectedRow, selectedColumn);
			final SceneItem item = SequenceEditDialog.getController(view).findItem(objectName);
			// The popup is attached to the component that received the press, at the click
			// coordinates.
			final PopupMenu popupMenu = new PopupMenu(e.getComponent(), item, (int) clickPoint.x, (int) clickPoint.y);
			popupMenu.display();

			if (strings == null) return;
		}

		if (selectedColumn == 3) {

			final String objectPartName = (String) view.table.getValueAt(selectedRow, selectedColumn);
			// The same cell-name lookup as column 2, but against the controller's groups.
			final NamedPart object = SequenceEditDialog.getController(view).findGroup(objectPartName);
			final PopupMenu popupMenu = new PopupMenu(e.getComponent(), object, (int) clickPoint.x, (int) clickPoint.y);
			popupMenu.display();
		}

	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	private static final String[] strings;

	// Decodes the obfuscated string table.
	static {
		final String[] decoded = new String[2];
		final int[] mask = {51, 65, 93, 64, 105, 102, 14};
		final String data = "";
		int count = 0;
		char chunkLength = '\u001b';
		int position = -1;
		// The first chunk length is fixed. After that, each chunk's length is read from the
		// character that follows the previous chunk, until the data runs out.
		while (true) {
			position++;
			final char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				chars[index] = (char) (chars[index] ^ (94 ^ mask[index % 7]));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= data.length()) {
				break;
			}
			chunkLength = data.charAt(position);
		}
		strings = decoded;
	}
}
