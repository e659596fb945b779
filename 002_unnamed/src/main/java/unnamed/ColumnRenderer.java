package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.TreePath;

import task.Job;
import treetable.Flags;

/**
 * The progress column of the calendar window's tables: a row whose node is a running job shows the
 * job's progress bar (as {@link TreeProgressRenderer} does for the main window's tables); the other
 * rows show an empty cell.
 */
public class ColumnRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	private final Flags table;

	public ColumnRenderer(Flags table) {
		this.table = table;
	}

	@Override
	public Component getTableCellRendererComponent(JTable view, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		TreePath path = table.getPathForRow(row);
		Object node = path != null ? path.getLastPathComponent() : null;
		// Only tree entries and meshes carry a wrapper, so any other node falls through to the
		// empty cell.
		NodeWrapper wrapper = node instanceof TreeEntryNode entry ? entry.getWrapper()
				: node instanceof Mesh mesh ? mesh.getWrapper() : null;
		Job job = wrapper != null ? wrapper.getJob() : null;
		// A progress of 0 counts as not started and leaves the cell empty.
		if (job != null && job.getProgress() > 0 && job.getProgressPanel() != null) {
			// A value above 100 is shown as 100.
			job.getProgressPanel().getProgressBar().setValue(Math.min(100, job.getProgress()));
			return job.getProgressPanel().getProgressBar();
		}
		// Passing the empty string clears the text the last row left in this shared label.
		super.getTableCellRendererComponent(view, "", isSelected, hasFocus, row, column);
		return this;
	}
}
