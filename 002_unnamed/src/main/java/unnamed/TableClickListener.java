package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

import calendar.Settings3;

/**
 * The check box column of the layer tree of a task bar (TaskTreeTable.selectItem): checking a layer puts
 * the task on it, unchecking takes it off; the session is told the task changed. The change runs through
 * the dialog's dispatch (the twin of the planning window's TreeMouseListener).
 */
class TableClickListener extends MouseAdapter {

	final TaskTreeTable owner;
	private final JXTreeTable table;
	private final TaskBar task;
	private final Settings3 controller;
	private final EventDispatcher2 dialog;

	TableClickListener(TaskTreeTable owner, JXTreeTable table, TaskBar task, Settings3 controller, EventDispatcher2 dialog) {
		this.owner = owner;
		this.table = table;
		this.task = task;
		this.controller = controller;
		this.dialog = dialog;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Row and column come from the table's selection, not from the click point. Only left
		// presses on column 1 act.
		int row = table.getSelectedRow();
		if (e.getButton() != MouseEvent.BUTTON1 || row < 0 || table.getSelectedColumn() != 1) {
			return;
		}
		TreePath path = table.getPathForRow(row);
		if (path == null) {
			return;
		}
		NodeItem item = (NodeItem) path.getLastPathComponent();
		// Only checkable items whose assignment is a Layer react; any other assignment is ignored.
		if (!item.isCheckable() || !(item.getAssignment() instanceof Layer layer)) {
			return;
		}
		// The box flips at once in the tree. The layer change runs later through the dispatch and
		// captures this new state.
		boolean checked = !item.isChecked();
		item.setChecked(checked);
		dialog.dispatch(() -> {
			if (checked) {
				// The contains check keeps the task from being listed twice on one layer.
				if (!layer.getItems().contains(task)) {
					layer.getItems().add(task);
				}
			} else {
				layer.getItems().remove(task);
			}
			// The change is fired after both adding and removing, inside the dispatched work.
			controller.fireItemChanged(task);
		});
	}
}
