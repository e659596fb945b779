package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The check box column of the task-link tree (ActionDispatcher.showTreeTableDialog): checking a task
 * links the document to it (a document is linked to one task: the task it was linked to before lets it
 * go), unchecking unlinks it. The change runs through the dialog's dispatch, as TreeMouseHandler's.
 */
class TreeMouseListener implements MouseListener
{
	private final JXTreeTable treeTable;
	private final Project project;
	private final Controller controller;
	/**
	 * The task the document is linked to now, or null. It changes only inside the dispatched task.
	 */
	private Upgrade selected;
	private final EventDispatcher2 dialog;

	TreeMouseListener(JXTreeTable treeTable, Project project, Controller controller, Upgrade selected, EventDispatcher2 dialog)
	{
		this.treeTable = treeTable;
		this.project = project;
		this.controller = controller;
		this.selected = selected;
		this.dialog = dialog;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		// Goes by the table's selected cell, not the pressed point. Only a left press with a row
		// selected and column 1 selected goes on.
		int row = treeTable.getSelectedRow();
		int column = treeTable.getSelectedColumn();
		if (e.getButton() != MouseEvent.BUTTON1 || row < 0 || column != 1)
			return;
		TreePath path = treeTable.getPathForRow(row);
		if (path == null)
			return;
		final NodeItem item = (NodeItem) path.getLastPathComponent();
		if (!item.isCheckable() || !(item.getAssignment() instanceof Upgrade))
			return;
		final Upgrade upgrade = (Upgrade) item.getAssignment();
		final boolean wasChecked = item.isChecked();
		// The check mark flips at once; the links themselves change later, in the dispatched task.
		item.setChecked(!wasChecked);
		dialog.dispatch(() -> {
			if (!wasChecked)
			{
				// A document is linked to one task, so the task it held before loses it and that
				// task's row shows unchecked.
				if (selected != null && selected != upgrade)
				{
					selected.getProjects().remove(project);
					uncheck(selected);
				}
				// Added once, even when the row is checked again.
				if (!upgrade.getProjects().contains(project))
					upgrade.getProjects().add(project);
				selected = upgrade;
			}
			else
			{
				upgrade.getProjects().remove(project);
				// Unchecking a task other than the selected one leaves selected as it is.
				if (selected == upgrade)
					selected = null;
			}
			controller.refresh(upgrade);
			treeTable.repaint();
		});
	}

	// the row of the task the document leaves shows unchecked
	private void uncheck(Upgrade upgrade)
	{
		// Walks only the rows the table shows, so rows under collapsed nodes keep their check.
		for (int row = 0; row < treeTable.getRowCount(); row++)
		{
			TreePath path = treeTable.getPathForRow(row);
			NodeItem item = path == null ? null : (NodeItem) path.getLastPathComponent();
			if (item != null && item.getAssignment() == upgrade)
				item.setChecked(false);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}
}
