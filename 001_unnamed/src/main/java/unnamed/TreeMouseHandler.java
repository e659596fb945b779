/*
 * Handles mouse presses on a tree table of NodeItem rows; the other mouse events do nothing. A
 * left press in column 1 flips the item's checked flag and queues a task on the dispatcher. That
 * task links the item's assignment to the root task or unlinks it, then refreshes the assignment
 * through the controller. A right press opens a PopupMenu for the assignment at the press point.
 * Rows whose item has no assignment are ignored.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.tree.TreePath;

import geometry.Point3;

import org.jdesktop.swingx.JXTreeTable;

class TreeMouseHandler implements MouseListener
{

	final TreeOwner owner;
	private final JXTreeTable treeTable;
	private final ProjectTask model;
	private final Controller controller;
	private final EventDispatcher2 coroutine0;

	TreeMouseHandler(TreeOwner owner, JXTreeTable treeTable, ProjectTask rootNode, Controller controller, EventDispatcher2 coroutine)
	{
		this.owner = owner;
		this.treeTable = treeTable;
		model = rootNode;
		this.controller = controller;
		coroutine0 = coroutine;
	}
	
	@Override
	public void mouseReleased(MouseEvent e) {
	}
		
	@Override
	public void mousePressed(MouseEvent e) {

		Point3 coords0 = new Point3(e.getX(),
				e.getY());
		
		
		// The item is found from the table's selected row and column, not from the press point;
		// coords0 only places the popup.
		int row = treeTable.getSelectedRow();
		int id = treeTable.getSelectedColumn();

		final TreePath currentPath = treeTable.getPathForRow(row);
		
		final NodeItem currentItem = (NodeItem)currentPath.getLastPathComponent();
		
		final Assignment assignment = (Assignment) currentItem.getAssignment();
		
		if (assignment == null)
			return;
		
		PopupMenu menu = null;

		switch (e.getButton())
		{
		case MouseEvent.BUTTON1:
			final ArrayList<Boolean> xps = new ArrayList<>();
			int idas = 0;
			if (id == 1)
			{
				// This value is read before the toggle and captured by the queued task, so the
				// task links when the box was unchecked and unlinks when it was checked.
				boolean wasChecked = (boolean)treeTable.getValueAt(row, id);
				// The checked flag flips at once, while the tree change runs later through the
				// dispatcher.
				currentItem.setChecked(!wasChecked);
				
				ProjectTask rootTask = model; // tree root
				Controller owningController = controller;
				
				// checking links the assignment to the tree root, unchecking unlinks it
				coroutine0.dispatch(() -> {
					if (!wasChecked)
					{
						rootTask.addChild(assignment);
						assignment.addParent(rootTask, true);
					}
					else
					{
						rootTask.removeChild(assignment);
						assignment.removeParent(rootTask, true);
					}

					owningController.refresh(assignment);
				});
			}
			break;
		case MouseEvent.BUTTON3:
			{
				// MouseEvent coordinates are relative to the event's component, so the menu opens
				// where the press happened.
				menu = new PopupMenu(e.getComponent(), assignment, (int)coords0.x, (int)coords0.y);
				menu.show();
			} break;
		default:
			break;
		}

	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}
	
	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

}
