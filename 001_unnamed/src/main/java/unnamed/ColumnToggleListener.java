package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The check box of an edition column of the feature table: ticking it shows the column again,
 * unticking it shrinks the column to nothing.
 */
class ColumnToggleListener implements ActionListener {

	private final Runnable refresh;

	ColumnToggleListener(MainFrame4 owner, int column) {
		// The column index is captured here. Each click calls setColumnWidths on the owner with
		// the same fixed arguments.
		this.refresh = () -> owner.setColumnWidths(column, 70, 100);
	}

	ColumnToggleListener(ExportFrame owner, int column) {
		this.refresh = () -> owner.setColumnWidths(column, 70, 100);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		refresh.run();
	}
}
