package unnamed;

import java.util.ArrayList;

/**
 * A project of the calendar view: the task bars it holds, one row each, and whether the view shows
 * it (a view that shows every item shows it anyway).
 */
public class CalendarItem {

	private final ArrayList<TaskBar> rows = new ArrayList<>();
	/**
	 * Projects start visible.
	 */
	private boolean visible = true;

	/** The task bars of the project, in the order of their rows. */
	public ArrayList<TaskBar> getRows() {
		// The list itself, not a copy: changes through it change the project's rows.
		return rows;
	}

	public boolean isVisible() {
		return visible;
	}
}
