package unnamed;

/**
 * The calendar view of one project under the calendar window's tables (MainWindow5's twin of
 * MainWindow2's BottomPanel): the window's calendar view, showing the task bars of the project it was
 * opened on (all projects when none is given).
 */
public class CalendarPanel extends CalendarView {

	private static final long serialVersionUID = 1L;

	final CalendarItem project;

	public CalendarPanel(MainWindow5 owner, CalendarItem project) {
		// The owner window goes to the calendar view; only the project is kept here.
		super(owner);
		this.project = project;
	}
}
