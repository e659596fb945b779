package unnamed;

import task.Job;

/**
 * A job that stands for real work in the job table's demonstration (DataTablePanel.main): it does its
 * required amount of work in a number of steps, resting between them, and reports its progress.
 * Its group and the group that follows it are read by the table's column expressions.
 */
public class SimulatedTask extends Job {

	private final int requirements;
	private final int steps;
	private final int pause;
	private String group;
	private String parent;

	public SimulatedTask(ProgressPanel progressPanel, int requirements, int steps, Runnable onFinished, int pause) {
		super(progressPanel);
		this.requirements = requirements;
		// At least one step, so the divisions below never divide by zero.
		this.steps = Math.max(1, steps);
		this.pause = pause;
		setOnFinished(onFinished);
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	@Override
	protected Integer doInBackground() throws Exception {
		int done = 0;
		for (int step = 1; step <= steps && !isCancelled(); ++step) {
			// Work done by this step; e.g. requirements 10, steps 3: 3, 6, then exactly 10.
			done = requirements * step / steps;
			setProgress(100 * step / steps);
			if (pause > 0) {
				Thread.sleep(pause);
			}
		}
		// On cancel, the work of the last step finished; 0 if cancelled before the first.
		return done;
	}
}
