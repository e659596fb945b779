package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingWorker;

/**
 * Looks over the rows of the scan table before a run, in the background: a row whose file is there
 * and not processed yet is made ready again (marks of an earlier check are cleared; the window marks
 * shared names and positions afresh when this is done). Progress goes to the window's panel; the rows
 * are marked, then the done step runs, on the event thread.
 */
public class AnalysisTask extends SwingWorker<Integer, Void> {

	final ExportSettings2 settings;
	private final ItemTableHolder table;
	private final ProgressPanel progressPanel;
	private Runnable onDone;
	private final List<ScanResult> ready = new ArrayList<>();

	public AnalysisTask(ExportSettings2 settings, ItemTableHolder table, ProgressPanel progressPanel) {
		this.settings = settings;
		this.table = table;
		this.progressPanel = progressPanel;
	}

	public void setOnDone(Runnable onDone) {
		this.onDone = onDone;
	}

	public void onDone(Runnable onDone) {
		setOnDone(onDone);
	}

	/** @return the number of rows found ready */
	@Override
	protected Integer doInBackground() {
		int rows = table.getRowCount2();
		for (int i = 0; i < rows; i++) {
			ScanResult row = table.getRow(i);
			// A status of zero or below counts as not processed; a row whose file is gone is left
			// unchanged.
			if (row.getStatus() <= 0 && row.getFile().isFile()) {
				ready.add(row);
			}
			// Whole percent of rows seen, so the last row gives exactly 100. With no rows the loop
			// never runs, so nothing is divided by zero.
			setProgress((i + 1) * 100 / rows);
		}
		return ready.size();
	}

	@Override
	protected void done() {
		// Statuses are set in done, which SwingWorker runs on the event thread, so the table is
		// changed from that thread only.
		for (ScanResult row : ready) {
			row.setStatus(PositionStatus.READY.code());
		}
		// Runs after the rows are marked, so the callback sees them ready.
		if (onDone != null) {
			onDone.run();
		}
	}
}
