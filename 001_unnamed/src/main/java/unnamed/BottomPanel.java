package unnamed;

/**
 * The calendar view of one project under the main window's tables (the project timeline): the
 * main window's calendar view, showing the tasks of the project it was opened on (all projects
 * when none is given).
 */
public class BottomPanel extends Interpolator {

	private static final long serialVersionUID = 1L;

	/**
	 * Null stands for all projects.
	 */
	final Project project;

	public BottomPanel(MainWindow2 window, Project project) {
		super(window);
		this.project = project;
	}

	/** The panel's report state: the row the views follow (ActionDispatcher.scrollToNode sets its tracker). */
	private final ReportState state = new ReportState();

	/**
	 * Always the same state object, so the caller's changes to it are what the panel holds.
	 */
	public ReportState getState() {
		return state;
	}
}
