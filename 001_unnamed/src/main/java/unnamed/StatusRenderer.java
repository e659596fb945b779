package unnamed;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows the status column of a table of files: for a scanned file of an {@link ItemTableHolder}
 * its own progress panel, for a job of a {@link TableController} a bar with its progress and message.
 */
public class StatusRenderer implements TableCellRenderer {

	final Object owner;
	private final JProgressBar bar = new JProgressBar(0, 100);

	public StatusRenderer(ItemTableHolder owner) {
		this.owner = owner;
	}

	public StatusRenderer(TableController owner) {
		this.owner = owner;
		bar.setStringPainted(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// The view row is mapped to its model row, so sorting or filtering does not show another
		// row's status.
		int modelRow = table.convertRowIndexToModel(row);
		// A scanned file brings its own panel; the single bar serves only jobs and is refilled on
		// each call.
		if (owner instanceof ItemTableHolder holder) {
			return holder.getRow(modelRow).getProgressBar();
		}
		ImageJob job = ((TableController) owner).getRow(modelRow);
		bar.setValue(job.getProgress());
		bar.setString(job.getMessage());
		return bar;
	}
}
