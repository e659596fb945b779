/*
 * Opens context actions for a cell of the editor window's table when the mouse is pressed on it.
 * The selected column picks the action: column 0 shows a popup for the group whose key is the
 * cell's number as text. Column 1 shows a popup for the item found by name in itemsByName. Column
 * 2 opens a Flags2 dialog for the named part found in objectsByName.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geometry.Point3;

class ContextMenuMouseListener implements MouseListener {
	final SceneObjectEditor window;

	ContextMenuMouseListener(SceneObjectEditor window) {
		this.window = window;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Point3 clickPoint = new Point3(e.getX(), e.getY());
		int mode = Flags2.getInitState();

		// The right button always goes on. The left button goes on only while the init state is 0.
		// Any other button is ignored.
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			if (mode != 0) {
				return;
			}
			break;
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}

		int selectedRow = window.table.getSelectedRow();
		int selectedColumn = window.table.getSelectedColumn();


		if (selectedColumn == 0) {
			// The cell holds a number, so it is turned into text before the group lookup.
			final int instanceNumber = (int) window.table.getValueAt(selectedRow, selectedColumn);
			final Cell group = window.selectionState.findTaskBar("" + instanceNumber);
			final PopupMenu popupMenu = new PopupMenu(window.table, group, (int) clickPoint.x, (int) clickPoint.y);
			popupMenu.display();
			if (mode != 0) {
				return;
			}
		}

		if (selectedColumn == 1) {
			final String objectName = (String) window.table.getValueAt(selectedRow, selectedColumn);
			final SceneItem item = window.itemsByName.get(objectName);
			final PopupMenu popupMenu = new PopupMenu(window.table, item, (int) clickPoint.x, (int) clickPoint.y);
			popupMenu.display();
			if (mode != 0) {
				return;
			}
		}

		if (selectedColumn == 2) {
			final String objectName = (String) window.table.getValueAt(selectedRow, selectedColumn);
			final NamedPart object = window.objectsByName.get(objectName);

			// The dialog gets the window's scene together with the part looked up by the cell's
			// name.
			final Flags2 namedPartDialog = new Flags2(window.scene, object);
			namedPartDialog.setVisible(true);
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

}
